/*
 * Holds the Bluetooth device that a printer connection opens; its text form is the device's
 * hardware address, which appears in connection error messages.
 */
package com.printer.poslibrary.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth printer, classic or Low Energy.
 */
public class BluetoothEdrConfigBean {
    public final BluetoothDevice device;

    public BluetoothEdrConfigBean(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return device.getAddress();
    }
}
