/*
 * Creates a new Wi-Fi printer connection on each plain create() call.
 */
package com.printer.poslibrary.factory.connect;

import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.connect.WiFiInterface;
import com.printer.poslibrary.enumerate.BluetoothType;

public class WiFiFactory extends PIFactory {

    @Override
    public PrinterInterface create() {
        return new WiFiInterface();
    }

    @Override
    public PrinterInterface create(BluetoothType type) {
        // Wi-Fi connections have no Bluetooth variant, so the typed form returns null for every
        // type.
        return null;
    }
}
