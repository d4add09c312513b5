package com.printer.poslibrary.bean;

/**
 * A serial port printer: the device path and its baud rate.
 */
public class SerialPortConfigBean {
    public final String path;
    public final int baudRate;

    /**
     * Both values go to SerialPort, with flags 0, when the port opens.
     */
    public SerialPortConfigBean(String path, int baudRate) {
        this.path = path;
        this.baudRate = baudRate;
    }

    @Override
    public String toString() {
        return path;
    }
}
