package com.printer.poslibrary.connect;

import com.printer.poslibrary.bean.PrinterStatusBean;
import com.printer.poslibrary.enumerate.ConnectStateEnum;
import com.printer.poslibrary.manager.Constant;
import com.printer.poslibrary.observer.PrinterObserver;
import com.printer.poslibrary.observer.PrinterObserverManager;
import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.utils.ConnectListener;
import com.printer.poslibrary.utils.PrintListener;
import com.printer.poslibrary.utils.PrintStatusCmd;
import com.printer.poslibrary.utils.PrinterStatusPareseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One connection to a printer. A transport opens its device in open() and calls opened(); what it
 * shares with the others lives here: the state, the observers, the listeners, the reader thread
 * and the queue of asynchronous writes.
 */
public abstract class PrinterInterface {
    private Object configObject;
    private PosPrinter printer;
    /**
     * Volatile: the reader thread, the write executor and Bluetooth callbacks all read it.
     */
    private volatile ConnectStateEnum connectState = ConnectStateEnum.NoConnect;
    /**
     * Only the latest chunk is kept; each reply replaces the one before.
     */
    private volatile byte[] lastRead;
    private ConnectListener connectListener;
    private PrintListener printListener;
    private final Object stateLock = new Object();
    /**
     * One thread, so asynchronous writes go out in the order submitted.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    // Whether the end of the device's input ends the connection, as a peer closing it does
    private final boolean inputEndDisconnects;
    // Streams of the transports that have them
    private InputStream inputStream;
    private OutputStream outputStream;

    protected PrinterInterface(boolean inputEndDisconnects) {
        this.inputEndDisconnects = inputEndDisconnects;
    }

    /**
     * Opens the device that the config bean names; calls opened() once it is ready.
     */
    protected abstract void open(Object config) throws Exception;

    protected abstract void close() throws IOException;

    public Object getConfigObject() {
        return configObject;
    }

    public void setConfigObject(Object configObject) {
        this.configObject = configObject;
    }

    public PosPrinter getPrinter() {
        return printer;
    }

    public void setPrinter(PosPrinter printer) {
        this.printer = printer;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    public void connect(Object config) throws Exception {
        // Set before open, as BLE's callback checks for Connecting to tell a failed open from a
        // drop.
        connectState = ConnectStateEnum.Connecting;
        try {
            open(config);
        } catch (Exception e) {
            // Any failure of open resets the state and notifies before the exception goes on.
            failed();
            throw e;
        }
    }

    // The device is ready, with its streams if it has them: tell the observers and start reading
    protected void opened(InputStream inputStream, OutputStream outputStream) {
        // Null for transports that override write and read.
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        // Set before the reader starts, as readLoop stops as soon as the state is anything else.
        connectState = ConnectStateEnum.Connected;
        notifyState(Constant.STATUS_PRINTER_CONNECT);
        if (connectListener != null) {
            connectListener.onPrinterConnected(configObject);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "printer-reader").start();
    }

    // Opening the device failed
    protected void failed() {
        connectState = ConnectStateEnum.NoConnect;
        notifyState(Constant.STATUS_PRINTER_DISCONNECT);
    }

    public void disConnect() {
        // Only the first caller past the lock closes and notifies, so the reader, a failed write
        // and the user can all call this without closing twice.
        synchronized (stateLock) {
            if (connectState == ConnectStateEnum.NoConnect) {
                return;
            }
            connectState = ConnectStateEnum.NoConnect;
        }
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyState(Constant.STATUS_PRINTER_DISCONNECT);
        if (connectListener != null) {
            connectListener.onPrinterDisconnect(configObject);
        }
    }

    /**
     * Synchronized so direct and queued writes never interleave their bytes.
     */
    public synchronized void writeMsg(byte[] data) {
        // Writes while not connected, and null data, are dropped without notice.
        if (connectState != ConnectStateEnum.Connected || data == null) {
            return;
        }
        try {
            write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write ends the connection.
            disConnect();
            return;
        }
        // Called only after every byte was written.
        if (connectListener != null) {
            connectListener.onPrinterWritecompletion(configObject);
        }
    }

    public void writeMsgAsync(final byte[] data) {
        writeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                writeMsg(data);
            }
        });
    }

    /**
     * Null until the first reply.
     */
    public byte[] readMsg() {
        return lastRead;
    }

    /**
     * Writes all the bytes to the device before it returns.
     */
    protected void write(byte[] data) throws Exception {
        outputStream.write(data);
        outputStream.flush();
    }

    /**
     * Reads what the printer sends: a count of bytes, 0 for none yet, -1 at the end of the input.
     */
    protected int read(byte[] buffer) throws IOException {
        return inputStream.read(buffer);
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        try {
            int count;
            // The state is checked before each read, so the loop ends once disConnect runs and the
            // pending read returns or throws.
            while (connectState == ConnectStateEnum.Connected && (count = read(buffer)) >= 0) {
                if (count > 0) {
                    received(Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            // The device was closed
        }
        // Transports that return -1 for having no reply channel pass false, so the loop's end
        // leaves them connected.
        if (inputEndDisconnects) {
            disConnect();
        }
    }

    // Hands a chunk of the printer's bytes to the observers and the print listener
    protected void received(byte[] data) {
        lastRead = data;
        // Called on whichever thread got the bytes: the reader or a Bluetooth callback.
        for (PrinterObserver observer : observers()) {
            observer.printerReadMsgCallback(this, data);
        }
        if (printListener == null) {
            return;
        }
        // Each chunk is parsed on its own; only chunks recognised as a status reach the listener.
        PrinterStatusBean status = PrinterStatusPareseUtils.parsePrinterStatusResult(data);
        if (status.printStatusCmd != PrintStatusCmd.cmd_UnKnow) {
            printListener.onPrinterStatus(status);
        }
    }

    private void notifyState(int state) {
        for (PrinterObserver observer : observers()) {
            observer.printerObserverCallback(this, state);
        }
    }

    private static ArrayList<PrinterObserver> observers() {
        // A copy, so observers can register or leave during a callback.
        return new ArrayList<PrinterObserver>(PrinterObserverManager.getInstance().getObservers());
    }
}
