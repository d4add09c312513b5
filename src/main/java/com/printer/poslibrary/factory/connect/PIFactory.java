/*
 * Abstract factory for printer connections; each subclass returns a PrinterInterface, optionally
 * chosen by Bluetooth type.
 */
package com.printer.poslibrary.factory.connect;

import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.enumerate.BluetoothType;

public abstract class PIFactory {
    public abstract PrinterInterface create();

    public abstract PrinterInterface create(BluetoothType type);
}
