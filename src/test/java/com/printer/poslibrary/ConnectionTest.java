/*
 * Runs each transport end to end under Robolectric: TCP to a local NetworkPrinter, classic
 * Bluetooth and Bluetooth LE through shadowed devices, USB through a recording UsbManager, and a
 * serial port through a temp file. Each test checks the bytes that arrive, the replies read back
 * and the connect and disconnect events. Most tests use RecordingManager, whose next() gives
 * events as text such as "1 Connected" plus the address. Two wire a PrinterInterface and a
 * PosPrinter to each other by hand, to reach GATT packets and listener callbacks directly.
 */
package com.printer.poslibrary;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.printer.poslibrary.bean.BluetoothEdrConfigBean;
import com.printer.poslibrary.bean.PrinterStatusBean;
import com.printer.poslibrary.bean.SerialPortConfigBean;
import com.printer.poslibrary.bean.UsbConfigBean;
import com.printer.poslibrary.bean.WiFiConfigBean;
import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.enumerate.BluetoothType;
import com.printer.poslibrary.factory.connect.BluetoothFactory;
import com.printer.poslibrary.factory.connect.WiFiFactory;
import com.printer.poslibrary.factory.printer.LabelPrinterFactory;
import com.printer.poslibrary.factory.printer.ThermalPrinterFactory;
import com.printer.poslibrary.observer.PrinterObserverManager;
import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.utils.ConnectListener;
import com.printer.poslibrary.utils.PrintListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.NetworkPrinter;

import static com.printer.poslibrary.RecordingManager.hex;
import static com.printer.poslibrary.RecordingManager.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void wifiWritesInOrderAndReads() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            byte[] big = new byte[5000];
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            // Fifty one-byte async writes are followed by a 5000-byte one; the 5050 bytes received
            // must equal their concatenation, so queued writes may neither reorder nor interleave.
            for (int i = 0; i < 50; i++) {
                manager.writeAsync(new byte[]{(byte) i});
                expected.write(i);
            }
            for (int i = 0; i < big.length; i++) {
                big[i] = (byte) (i % 7);
            }
            manager.writeAsync(big);
            expected.write(big);
            assertEquals(hex(expected.toByteArray()), received(printer, 5050));
            // Waits at most 50 × 20 ms, one second, for three progress values, then requires
            // exactly 0, 40 and 100.
            for (int i = 0; i < 50 && manager.progress.size() < 3; i++) {
                Thread.sleep(20);
            }
            assertEquals("[0, 40, 100]", manager.progress.toString());

            // 10 04 01 is expected to draw a one-byte reply, seen as the event "read 12".
            manager.writeAsync(new byte[]{0x10, 0x04, 0x01});
            assertEquals("read 12", manager.next());
            // Closing the printer's side must show up as a "0 Can not connect" event and a manager
            // that reports no connection.
            printer.close();
            assertEquals("0 Can not connect 127.0.0.1:" + printer.getPort(), manager.next());
            assertFalse(manager.isPrinterConncect());
        }
        int closed;
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // the connect attempt fails with the same event.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        RecordingManager manager = new RecordingManager();
        manager.connectDevice(new WiFiConfigBean("127.0.0.1", closed));
        assertEquals("0 Can not connect 127.0.0.1:" + closed, manager.next());
    }

    @Test
    public void disconnectOneOrAll() throws Exception {
        try (NetworkPrinter first = new NetworkPrinter(0); NetworkPrinter second = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(first);
            manager.connectDevice(new WiFiConfigBean("127.0.0.1", second.getPort()));
            assertEquals("1 Connected 127.0.0.1:" + second.getPort(), manager.next());
            // With two open connections, disconnectDevice(2) gives one Disconnect event per
            // connection, first then second.
            manager.disconnectDevice(2);
            assertEquals("0 Disconnect 127.0.0.1:" + first.getPort(), manager.next());
            assertEquals("0 Disconnect 127.0.0.1:" + second.getPort(), manager.next());
            assertFalse(manager.isPrinterConncect());
        }
    }

    @Test
    public void bluetoothClassic() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        RecordingManager manager = new RecordingManager();
        manager.connectDevice(new BluetoothEdrConfigBean(device));
        assertEquals("1 Connected 00:11:22:33:44:55", manager.next());
        manager.writeAsync(new byte[]{0x1B, 0x40, 0x41});
        byte[] sent = new byte[3];
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // read may return fewer bytes than asked, so the loop adds up the counts until all three
        // bytes are in.
        for (int count = 0; count < 3; ) {
            count += sink.read(sent, count, 3 - count);
        }
        assertEquals("1B 40 41", hex(sent));
        manager.disconnectDevice(1);
        assertEquals("0 Disconnect 00:11:22:33:44:55", manager.next());
    }

    @Test
    public void bluetoothLowEnergy() throws Exception {
        PrinterObserverManager.getInstance().clear();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        BluetoothEdrConfigBean config = new BluetoothEdrConfigBean(device);
        // Wired both ways by hand: the interface gets its config and its printer, and the printer
        // gets its interface.
        PrinterInterface ble = new BluetoothFactory().create(BluetoothType.BLUETOOTH_BLE);
        ble.setConfigObject(config);
        PosPrinter printer = new LabelPrinterFactory().create();
        ble.setPrinter(printer);
        printer.setPrinterInterface(ble);
        printer.connect(config);

        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // A read-only characteristic sits next to the writable one; only writes to the second are
        // recorded, so the final comparison also proves the data went to the writable one.
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // Fails if any single write is longer than 20 bytes.
                assertTrue(value.length <= 20);
                written.write(value, 0, value.length);
                return super.setValue(value);
            }
        });
        // get(0) is the first GATT recorded on the shadowed device, the one opened by connect
        // above, so connect must come first.
        ShadowBluetoothGatt gatt = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        gatt.addDiscoverableService(service);
        // Adding the service and reporting the connection is expected to bring the printer to the
        // Connected state.
        gatt.notifyConnection(device.getAddress());
        assertEquals("Connected", printer.getConnectState().name());

        byte[] data = new byte[50];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // 50 bytes cannot pass in one write of at most 20, so they arrive in at least three, such
        // as 20, 20 and 10, and must join back in order.
        printer.writeMsg(data);
        assertEquals(hex(data), hex(written.toByteArray()));
        printer.disConnect();
        // disConnect is expected to close the GATT.
        assertTrue(gatt.isClosed());
    }

    @Test
    public void usbWithAndWithoutPermission() throws Exception {
        // One bulk OUT endpoint, address 0x01 with 64-byte packets, on an interface of class 7,
        // the USB printer class.
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{out});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 7, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        final Context app = RuntimeEnvironment.getApplication();
        final Usb usb = new Usb(app);
        // USB_SERVICE lookups through this context return the recording Usb manager; every other
        // service comes from the application.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.USB_SERVICE.equals(name) ? usb : super.getSystemService(name);
            }
        };

        RecordingManager manager = new RecordingManager(context);
        manager.connectDevice(new UsbConfigBean(context, device, null));
        // Without permission no event arrives within 300 ms, and the manager has asked for
        // permission instead.
        assertEquals(null, manager.events.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(usb.asked);

        // Once permission is granted, the same config connects and names the device by its path.
        usb.grantPermission(device);
        manager.connectDevice(new UsbConfigBean(context, device, null));
        assertEquals("1 Connected /dev/bus/usb/001/002", manager.next());
        manager.writeAsync(new byte[]{0x1B, 0x40, 0x42});
        byte[] sent = new byte[3];
        // The shadowed connection that openDevice returned exposes the bytes sent over it.
        InputStream bulk = shadowOf(usb.opened).getOutgoingDataStream();
        for (int count = 0; count < 3; ) {
            count += bulk.read(sent, count, 3 - count);
        }
        assertEquals("1B 40 42", hex(sent));
        manager.disconnectDevice(1);
        assertEquals("0 Disconnect /dev/bus/usb/001/002", manager.next());
    }

    /**
     * requestPermission only sets asked and grants nothing, so permission stays absent until the
     * test grants it.
     */
    static class Usb extends UsbManager {
        /**
         * Volatile, so values written by whatever thread calls the manager are visible to the test
         * thread.
         */
        volatile boolean asked;
        volatile UsbDeviceConnection opened;

        Usb(Context context) {
            super(context, null);
        }

        @Override
        public UsbDeviceConnection openDevice(UsbDevice device) {
            // Keeps the connection that the shadowed openDevice returns, so the outgoing bytes can
            // be read later.
            return opened = super.openDevice(device);
        }

        @Override
        public void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            asked = true;
        }
    }

    @Test
    public void serialPort() throws Exception {
        // A temp file preloaded with 0x12 is passed as the port path; the manager is expected to
        // read that byte back, and the file to end as that byte followed by the written 1B 40.
        File port = File.createTempFile("ttyS", null);
        port.deleteOnExit();
        Files.write(port.toPath(), new byte[]{0x12});
        RecordingManager manager = new RecordingManager();
        manager.connectDevice(new SerialPortConfigBean(port.getPath(), 9600));
        assertEquals("1 Connected " + port.getPath(), manager.next());
        assertEquals("read 12", manager.next());
        manager.writeAsync(new byte[]{0x1B, 0x40});
        // Polls up to 100 × 50 ms, five seconds, until the file holds three bytes.
        for (int i = 0; i < 100 && port.length() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals("12 1B 40", hex(Files.readAllBytes(port.toPath())));
        manager.disconnectDevice(1);
    }

    @Test
    public void listenersOnAnInterface() throws Exception {
        PrinterObserverManager.getInstance().clear();
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        try (NetworkPrinter standIn = new NetworkPrinter(0)) {
            WiFiConfigBean config = new WiFiConfigBean("127.0.0.1", standIn.getPort());
            PrinterInterface wifi = new WiFiFactory().create();
            wifi.setConfigObject(config);
            PosPrinter printer = new ThermalPrinterFactory().create();
            wifi.setPrinter(printer);
            printer.setPrinterInterface(wifi);
            wifi.setConnectListener(new ConnectListener() {
                public void onPrinterConnected(Object printerInfo) {
                    calls.add("connected " + printerInfo);
                }

                public void onPrinterDisconnect(Object printerInfo) {
                    calls.add("disconnected " + printerInfo);
                }

                public void onPrinterWritecompletion(Object printerInfo) {
                    calls.add("written " + printerInfo);
                }
            });
            wifi.setPrintListener(new PrintListener() {
                public void onPrinterStatus(PrinterStatusBean status) {
                    calls.add("status " + status.printStatusCmd + " " + status.outOfPaper);
                }
            });
            // 0x32 passes the check in parsePrinterStatusResult, since 0x32 & 0x93 is 0x12, and
            // has bit 5 set, which matches the expected status line: cmd_Normal with out of paper
            // true.
            standIn.status = 0x32;
            printer.connect(config);
            // 10 04 02 is the DLE EOT 2 status request whose reply PrinterStatusPareseUtils
            // parses.
            printer.writeMsg(new byte[]{0x10, 0x04, 0x02});
            // The connect callback comes first, with the config object as the printer info.
            assertEquals("connected " + config, calls.poll(5, TimeUnit.SECONDS));
            // The reply may come in before the write's own callback
            java.util.Set<String> afterWrite = new java.util.TreeSet<>();
            // A timed-out poll returns null, which TreeSet.add rejects with NullPointerException;
            // the TreeSet also sorts "status" before "written", so the expected string is fixed
            // whichever came first.
            afterWrite.add(calls.poll(5, TimeUnit.SECONDS));
            afterWrite.add(calls.poll(5, TimeUnit.SECONDS));
            assertEquals("[status cmd_Normal true, written " + config + "]", afterWrite.toString());
            // readMsg then returns the same 0x32 reply.
            assertEquals("32", hex(printer.readMsg()));
            printer.disConnect();
            assertEquals("disconnected " + config, calls.poll(5, TimeUnit.SECONDS));
        }
    }
}
