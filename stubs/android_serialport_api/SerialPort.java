/*
 * Stand-in for android_serialport_api.SerialPort, the JNI serial port class that Android POS apps
 * bundle with its native library. No registry serves it for the JVM. This stand-in opens the
 * device file itself: input reads it from its start, output is appended to it; the baud rate and
 * flags stay the device's.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        // Baudrate and flags go unused; the JNI class applies them.
        outputStream = new FileOutputStream(device, true);
        inputStream = new FileInputStream(device);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
