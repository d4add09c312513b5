/*
 * Callbacks for printer connect, disconnect and write completion, each receiving the printer
 * information as an untyped Object.
 */
package com.printer.poslibrary.utils;

/**
 * 打印机连接状态监听，与打印机做连接的时候设置
 */

public interface ConnectListener {
    /**
     * 触发连接/断开的回调
     */
    void onPrinterConnected(Object printerInfo);

    void onPrinterDisconnect(Object printerInfo);

    /**
     * 触发写入完成的回调
     */
    void onPrinterWritecompletion(Object printerInfo);
}
