package com.printer.poslibrary.bean;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * A USB printer, with the intent that asks the user for permission to use it.
 */
public class UsbConfigBean {
    /**
     * Used to get the UsbManager that opens the device.
     */
    public final Context context;
    public final UsbDevice usbDevice;
    public final PendingIntent pendingIntent;

    public UsbConfigBean(Context context, UsbDevice usbDevice, PendingIntent pendingIntent) {
        this.context = context;
        this.usbDevice = usbDevice;
        this.pendingIntent = pendingIntent;
    }

    /**
     * The device name is the printer's name in open errors such as a missing endpoint.
     */
    @Override
    public String toString() {
        return usbDevice.getDeviceName();
    }
}
