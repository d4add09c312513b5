/*
 * Creates a new serial-port printer connection on each plain create() call.
 */
package com.printer.poslibrary.factory.connect;

import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.connect.SerialPortInterface;
import com.printer.poslibrary.enumerate.BluetoothType;

public class SerailPortFactory extends PIFactory {

    @Override
    public PrinterInterface create() {
        return new SerialPortInterface();
    }

    @Override
    public PrinterInterface create(BluetoothType type) {
        // Serial connections have no Bluetooth variant, so the typed form returns null for every
        // type.
        return null;
    }
}
