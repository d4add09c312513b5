/*
 * Two Bluetooth connection kinds: classic EDR and low-energy BLE.
 */
package com.printer.poslibrary.enumerate;

public enum BluetoothType {
	BLUETOOTH_EDR,
	BLUETOOTH_BLE
}
