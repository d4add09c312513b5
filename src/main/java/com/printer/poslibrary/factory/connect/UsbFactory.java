/*
 * Creates a new USB printer connection on each plain create() call.
 */
package com.printer.poslibrary.factory.connect;

import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.connect.UsbInterface;
import com.printer.poslibrary.enumerate.BluetoothType;

public class UsbFactory extends PIFactory {

    @Override
    public PrinterInterface create() {
        return new UsbInterface();
    }

    @Override
    public PrinterInterface create(BluetoothType type) {
        // USB connections have no Bluetooth variant, so the typed form returns null for every
        // type.
        return null;
    }
}
