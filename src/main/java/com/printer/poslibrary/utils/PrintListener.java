/*
 * Callback receiving each printer status report as a PrinterStatusBean.
 */
package com.printer.poslibrary.utils;

import com.printer.poslibrary.bean.PrinterStatusBean;

/**
 * 打印机状态回调
 */

public interface PrintListener {
    void onPrinterStatus(PrinterStatusBean printerStatusBean);
}
