package com.printer.poslibrary;

import com.printer.poslibrary.bean.WiFiConfigBean;
import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.manager.PosManager;
import com.printer.poslibrary.utils.FuncUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.NetworkPrinter;

import static org.junit.Assert.assertEquals;

/**
 * A PosManager as an app writes one, recording its callbacks as "item message" lines.
 */
public class RecordingManager extends PosManager {
    /**
     * Unbounded, so adding from a callback never blocks; next() drains it in arrival order.
     */
    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    public final List<Integer> progress = new CopyOnWriteArrayList<>();

    public RecordingManager(android.content.Context context) {
        super(context);
    }

    public RecordingManager() {
        this(RuntimeEnvironment.getApplication());
    }

    // A manager connected to the stand-in printer
    public static RecordingManager connected(NetworkPrinter printer) throws InterruptedException {
        RecordingManager manager = new RecordingManager();
        manager.connectDevice(new WiFiConfigBean("127.0.0.1", printer.getPort()));
        // The connect callback must be the first event, so later next() calls start after it.
        assertEquals("1 Connected 127.0.0.1:" + printer.getPort(), manager.next());
        return manager;
    }

    @Override
    public void printerConnectCallback(int connectItem, String errorMsg) {
        events.add(connectItem + " " + errorMsg);
    }

    @Override
    public void printerMsgCallback(int netProtocol, String msg) {
        events.add(netProtocol + " " + msg);
    }

    @Override
    public void printProgressListener(int value) {
        progress.add(value);
    }

    @Override
    public void printerReadMsgCallback(PrinterInterface connect, byte[] buffer) {
        events.add("read " + hex(buffer));
        // super still runs so the library can turn the reply into its own message, which arrives
        // as a separate event after this read line.
        super.printerReadMsgCallback(connect, buffer);
    }

    public String next() throws InterruptedException {
        // Returns null after 5 s with no event, so an assertion on a missing callback fails
        // instead of blocking.
        return events.poll(5, TimeUnit.SECONDS);
    }

    // Waits until the stand-in has received count bytes, and returns them as hex
    public static String received(NetworkPrinter printer, int count) throws InterruptedException {
        // Checks up to 100 times, 50 ms apart, so it gives up after about 5 s and returns whatever
        // arrived, even if shorter than count.
        for (int i = 0; i < 100 && printer.received().length < count; i++) {
            Thread.sleep(50);
        }
        return hex(printer.received());
    }

    public static String hex(byte[] bytes) {
        return FuncUtils.ByteArrToHex(bytes);
    }
}
