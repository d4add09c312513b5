/*
 * Label printer that passes connecting, disconnecting, state queries, writes and reads straight to
 * the printerInterface field inherited from PosPrinter, adding no logic of its own apart from null
 * checks.
 */
package com.printer.poslibrary.printer;

import com.printer.poslibrary.enumerate.ConnectStateEnum;

/**
 * 标签打印机
 */
public class LabelPrinter extends PosPrinter {

    @Override
    public void connect(Object object) throws Exception {
        // With no printerInterface set, connect silently does nothing.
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
        // Reports NoConnect instead of querying a missing interface.
        if(printerInterface == null){
            return ConnectStateEnum.NoConnect;
        }
        return printerInterface.getConnectState();
    }

    @Override
    public void writeMsg(byte[] buffer) {
        printerInterface.writeMsg(buffer);
    }

    @Override
    public void writeMsgAsync(byte[] buffer) {
        printerInterface.writeMsgAsync(buffer);
    }

    @Override
    public byte[] readMsg() {
        return printerInterface.readMsg();
    }
}
