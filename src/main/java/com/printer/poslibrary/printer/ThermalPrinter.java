/*
 * Thermal printer that hands every connection, state, write and read call to the printerInterface
 * field inherited from PosPrinter.
 */
package com.printer.poslibrary.printer;

import com.printer.poslibrary.enumerate.ConnectStateEnum;

/**
 * 热敏打印机
 */
public class ThermalPrinter extends PosPrinter {
    /**
     * 打印机连接
     */
    @Override
    public void connect(Object object)throws Exception {
        // When there is no interface, connect returns without doing anything or throwing.
        if(printerInterface != null){
            printerInterface.connect(object);
        }
    }

    /**
     * 断开连接，所有连接均可用
     */
    @Override
    public void disConnect() {
        printerInterface.disConnect();
    }


    @Override
    public ConnectStateEnum getConnectState() {
        // Without an interface the printer reports NoConnect, so callers can check the state
        // before connecting.
        if(printerInterface == null){
            return ConnectStateEnum.NoConnect;
        }
        return printerInterface.getConnectState();
    }

    /**
     * 写出数据
     */
    @Override
    public void writeMsg(byte []buffer) {
        printerInterface.writeMsg(buffer);
    }

    /**
     * 异步写出数据
     */
    @Override
    public void writeMsgAsync(byte[] buffer) {
        printerInterface.writeMsgAsync(buffer);
    }

    /**
     * 读入数据
     */
    @Override
    public byte[] readMsg() {
        // Returns whatever the interface yields, with no buffering or conversion here.
        return printerInterface.readMsg();
    }
}
