/*
 * Opens a serial device by path and baud rate and hands its streams to PrinterInterface, which
 * reads and writes them. Because false goes to the constructor, the end of input does not
 * disconnect.
 */
package com.printer.poslibrary.connect;

import com.printer.poslibrary.bean.SerialPortConfigBean;

import java.io.File;
import java.io.IOException;

import android_serialport_api.SerialPort;

/**
 * A printer on a serial port.
 */
public class SerialPortInterface extends PrinterInterface {
    private SerialPort serialPort;

    public SerialPortInterface() {
        super(false);
    }

    @Override
    protected void open(Object config) throws IOException {
        SerialPortConfigBean bean = (SerialPortConfigBean) config;
        serialPort = new SerialPort(new File(bean.path), bean.baudRate, 0);
        opened(serialPort.getInputStream(), serialPort.getOutputStream());
    }

    @Override
    protected void close() {
        serialPort.close();
    }
}
