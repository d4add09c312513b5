/*
 * Connects a Low Energy printer and hands its traffic to PrinterInterface. open only starts the
 * GATT connection, so connect returns before the connection is ready. The callback then discovers
 * services, picks the write characteristic and reports success through opened or failure through
 * failed. write sends each piece and waits on the semaphore that onCharacteristicWrite releases;
 * notifications arrive as received calls.
 */
package com.printer.poslibrary.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.printer.poslibrary.bean.BluetoothEdrConfigBean;
import com.printer.poslibrary.enumerate.ConnectStateEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A Bluetooth Low Energy printer over GATT. Once the services are discovered, writes go to the
 * first characteristic that takes writes, 20 bytes a write, each after the previous one's
 * callback; a characteristic that notifies brings the printer's replies.
 */
public class BleInterface extends PrinterInterface {
    /**
     * 20 bytes is the payload of one write at the default ATT MTU of 23, which this class never
     * changes.
     */
    private static final int CHUNK = 20;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Starts with no permits. Each write callback adds one and write takes one per piece, so only
     * one piece is in flight at a time.
     */
    private final Semaphore written = new Semaphore(0);

    public BleInterface() {
        super(false);
    }

    @Override
    protected void open(Object config) throws IOException {
        // The context is not used by the framework here
        gatt = ((BluetoothEdrConfigBean) config).device.connectGatt(null, false, callback);
        if (gatt == null) {
            throw new IOException("Can not connect " + config);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop while still Connecting means the open failed, so only failed is called.
                // After Connected the drop goes through disConnect, which also runs close and
                // tells the listener.
                if (getConnectState() == ConnectStateEnum.Connecting) {
                    gatt.close();
                    failed();
                } else {
                    disConnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    // Only the first writable characteristic across all services is kept, while
                    // every notifying one is enabled.
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = characteristic;
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(characteristic, true);
                    }
                }
            }
            if (writeCharacteristic != null) {
                // No streams are passed, since this class overrides write and read.
                opened(null, null);
            } else {
                gatt.close();
                failed();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            written.release();
        }

        // Both callback forms are overridden because the platform calls one or the other depending
        // on its version.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(characteristic.getValue());
        }
    };

    @Override
    protected void write(byte[] data) throws IOException, InterruptedException {
        // A 45 byte job goes out as 20, 20 and 5 bytes. A false return, or no callback within 5
        // seconds, throws, and writeMsg then disconnects.
        for (int start = 0; start < data.length; start += CHUNK) {
            writeCharacteristic.setValue(Arrays.copyOfRange(data, start, Math.min(data.length, start + CHUNK)));
            if (!gatt.writeCharacteristic(writeCharacteristic) || !written.tryAcquire(5, TimeUnit.SECONDS)) {
                throw new IOException("BLE write failed");
            }
        }
    }

    /**
     * Returning -1 ends the reader thread at once; because this class passes false to the
     * constructor, that does not disconnect.
     */
    @Override
    protected int read(byte[] buffer) {
        // Replies come through the characteristic's notifications
        return -1;
    }

    @Override
    protected void close() {
        gatt.disconnect();
        gatt.close();
    }
}
