/*
 * Connects a classic Bluetooth printer by socket and hands its streams to PrinterInterface, which
 * reads and writes them. Because the constructor passes true, the end of input disconnects.
 */
package com.printer.poslibrary.connect;

import android.bluetooth.BluetoothSocket;

import com.printer.poslibrary.bean.BluetoothEdrConfigBean;

import java.io.IOException;
import java.util.UUID;

/**
 * A classic Bluetooth printer over an RFCOMM socket to its serial port profile.
 */
public class BluetoothInterface extends PrinterInterface {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;

    public BluetoothInterface() {
        super(true);
    }

    @Override
    protected void open(Object config) throws IOException {
        socket = ((BluetoothEdrConfigBean) config).device.createRfcommSocketToServiceRecord(SPP_UUID);
        // connect blocks until the link is up or throws; PrinterInterface.connect reports a throw
        // through failed.
        socket.connect();
        opened(socket.getInputStream(), socket.getOutputStream());
    }

    @Override
    protected void close() throws IOException {
        socket.close();
    }
}
