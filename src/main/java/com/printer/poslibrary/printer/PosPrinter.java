/*
 * Declares the operations of a printer: connect with a config object, disconnect, report its
 * ConnectStateEnum, writeMsg, writeMsgAsync and readMsg. The connection tests set the
 * PrinterInterface here, and the printer on that interface, before calling connect.
 */
package com.printer.poslibrary.printer;

import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.enumerate.ConnectStateEnum;

/**
 * A printer, reached through the connection that is set on it.
 */
public abstract class PosPrinter {
    protected PrinterInterface printerInterface;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public abstract void connect(Object object) throws Exception;

    public abstract void disConnect();

    public abstract ConnectStateEnum getConnectState();

    public abstract void writeMsg(byte[] buffer);

    public abstract void writeMsgAsync(byte[] buffer);

    public abstract byte[] readMsg();
}
