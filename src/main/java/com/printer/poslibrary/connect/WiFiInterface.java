/*
 * Opens a TCP socket to the address and port in a WiFiConfigBean and hands its input and output
 * streams to the base class through opened; close shuts that same socket.
 */
package com.printer.poslibrary.connect;

import com.printer.poslibrary.bean.WiFiConfigBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A network printer over TCP.
 */
public class WiFiInterface extends PrinterInterface {
    private Socket socket;

    public WiFiInterface() {
        super(true);
    }

    @Override
    protected void open(Object config) throws IOException {
        WiFiConfigBean bean = (WiFiConfigBean) config;
        socket = new Socket();
        // Throws IOException if no connection is made within 5000 ms.
        socket.connect(new InetSocketAddress(bean.ip, bean.port), 5000);
        opened(socket.getInputStream(), socket.getOutputStream());
    }

    @Override
    protected void close() throws IOException {
        socket.close();
    }
}
