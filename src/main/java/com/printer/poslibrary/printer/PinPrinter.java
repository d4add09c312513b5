/*
 * Pin printer that passes each operation straight to the inherited printerInterface; both write
 * methods are synchronized on this instance, so calls to writeMsg and writeMsgAsync on one
 * PinPrinter do not overlap.
 */
package com.printer.poslibrary.printer;

import com.printer.poslibrary.enumerate.ConnectStateEnum;

/**
 * 针式打印机
 */
public class PinPrinter extends PosPrinter {
    @Override
    public void connect(Object object) throws Exception {
        // Connect is skipped when no interface is set.
        if(printerInterface != null){
            printerInterface.connect(object);
        }
    }

    @Override
    public void disConnect() {
        printerInterface.disConnect();
    }

    @Override
    public ConnectStateEnum getConnectState() {
        // A missing interface counts as NoConnect rather than being dereferenced.
        if(printerInterface == null){
            return ConnectStateEnum.NoConnect;
        }
        return printerInterface.getConnectState();
    }

    @Override
    public synchronized void writeMsg(byte[] buffer) {
        printerInterface.writeMsg(buffer);
    }

    @Override
    public synchronized void writeMsgAsync(byte[] buffer) {
        printerInterface.writeMsgAsync(buffer);
    }

    @Override
    public byte[] readMsg() {
        return printerInterface.readMsg();
    }
}
