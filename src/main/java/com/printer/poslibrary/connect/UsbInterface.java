/*
 * Opens a USB printer through UsbManager, choosing an interface by its bulk endpoints. It moves
 * data with bulkTransfer instead of streams, so it overrides write and read and passes no streams
 * to opened. open must succeed before write, read or close are used, since they rely on the
 * connection and endpoints it sets.
 */
package com.printer.poslibrary.connect;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import com.printer.poslibrary.bean.UsbConfigBean;

import java.io.IOException;

/**
 * A USB printer: the interface with a bulk OUT endpoint takes the data, its bulk IN endpoint, if
 * any, brings the replies.
 */
public class UsbInterface extends PrinterInterface {
    private static final int TIMEOUT_MS = 3000;
    private UsbDeviceConnection connection;
    private android.hardware.usb.UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;

    public UsbInterface() {
        super(false);
    }

    @Override
    protected void open(Object config) throws IOException {
        UsbConfigBean bean = (UsbConfigBean) config;
        UsbManager manager = (UsbManager) bean.context.getSystemService(Context.USB_SERVICE);
        // Interfaces are tried in order until one has a bulk OUT endpoint. endpointIn is reset for
        // each one, so it always belongs to the chosen interface or is null.
        for (int i = 0; i < bean.usbDevice.getInterfaceCount() && endpointOut == null; i++) {
            usbInterface = bean.usbDevice.getInterface(i);
            endpointIn = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                // Interrupt and control endpoints are skipped; if an interface has several bulk
                // endpoints in one direction, the last one wins.
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpointOut = endpoint;
                } else {
                    endpointIn = endpoint;
                }
            }
        }
        if (endpointOut == null) {
            throw new IOException("No bulk OUT endpoint on " + bean);
        }
        connection = manager.openDevice(bean.usbDevice);
        // Claiming with force true detaches any kernel driver bound to the interface.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            throw new IOException("Can not open " + bean);
        }
        opened(null, null);
    }

    @Override
    protected void write(byte[] data) throws IOException {
        for (int sent = 0; sent < data.length; ) {
            // bulkTransfer may send less than it was asked to, so the loop resends from the offset
            // it reached; each call waits at most 3 seconds.
            int count = connection.bulkTransfer(endpointOut, data, sent, data.length - sent, TIMEOUT_MS);
            if (count < 0) {
                throw new IOException("USB write failed");
            }
            sent += count;
        }
    }

    @Override
    protected int read(byte[] buffer) {
        if (endpointIn == null) {
            return -1;
        }
        // Waits 200 ms. A timeout or error gives a negative count, which becomes 0 so readLoop
        // keeps polling instead of ending.
        return Math.max(0, connection.bulkTransfer(endpointIn, buffer, buffer.length, 200));
    }

    @Override
    protected void close() {
        connection.releaseInterface(usbInterface);
        connection.close();
    }
}
