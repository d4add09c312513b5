/*
 * Builds Bluetooth printer connections: the plain create gives the classic interface, while the
 * typed create picks classic or BLE.
 */
package com.printer.poslibrary.factory.connect;

import com.printer.poslibrary.connect.BleInterface;
import com.printer.poslibrary.connect.BluetoothInterface;
import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.enumerate.BluetoothType;

public class BluetoothFactory extends PIFactory {

    @Override
    public PrinterInterface create() {
        return new BluetoothInterface();
    }

    @Override
    public PrinterInterface create(BluetoothType type) {
        if (type == BluetoothType.BLUETOOTH_EDR) {
            return new BluetoothInterface();
        } else if (type == BluetoothType.BLUETOOTH_BLE) {
            return new BleInterface();
        }
        // Any other BluetoothType, null included, reaches this line, so callers must check the
        // result for null.
        return null;
    }
}
