package com.printer.poslibrary.observer;

import com.printer.poslibrary.connect.PrinterInterface;

/**
 * 打印机观察者接口
 */
public interface PrinterObserver {
    /**
     * 打印机连接变化回调
     * @param printerInterface 观察的打印机
     * @param stateID 打印机连接变化
     */
    void printerObserverCallback(PrinterInterface printerInterface, int stateID);

    /**
     * 进度回调
     */
    void printProgressListener(int msg);
    /**
     * 当有数据返回时回调
     */
    void printerReadMsgCallback(PrinterInterface printerInterface, byte[] buffer);
}
