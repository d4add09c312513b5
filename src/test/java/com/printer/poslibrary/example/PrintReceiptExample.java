package com.printer.poslibrary.example;

import com.printer.poslibrary.bean.WiFiConfigBean;
import com.printer.poslibrary.enumerate.BarcodeType;
import com.printer.poslibrary.manager.Constant;
import com.printer.poslibrary.manager.EscCmdManager;
import com.printer.poslibrary.manager.PosManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Prints a short receipt on a network printer, as an app would, with Robolectric as the Android
 * host. Start the stand-in printer first (java stubs/standin/NetworkPrinter.java), then:
 * mvn -q test -Dtest=PrintReceiptExample [-Dprinter.host=127.0.0.1 -Dprinter.port=9100]
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptExample {

    @Test
    public void printReceipt() throws InterruptedException {
        // Both callbacks add to this queue, and each poll below waits for the next message.
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        PosManager manager = new PosManager(RuntimeEnvironment.getApplication()) {
            @Override
            public void printerConnectCallback(int connectItem, String message) {
                System.out.println(message);
                messages.add(message);
            }

            @Override
            public void printerMsgCallback(int messageType, String message) {
                System.out.println("Printer status: " + message);
                messages.add(message);
            }
        };
        String host = System.getProperty("printer.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("printer.port", "9100"));
        manager.connectDevice(new WiFiConfigBean(host, port));
        // The polled message is not checked; the connection state decides whether to go on.
        messages.poll(10, TimeUnit.SECONDS);
        // With no reachable printer the test returns here and passes without printing anything.
        if (!manager.isPrinterConncect()) {
            return;
        }
        // setTextAlign(0), setTextBold(false) and the false size flags undo the title's styles
        // before the item line.
        manager.writeAsync(new EscCmdManager()
                .setTextAlign(1).setTextBold(true).setTextFontDoubleWidthHeight(true, true).addText("CORNER SHOP\n")
                .setTextAlign(0).setTextBold(false).setTextFontDoubleWidthHeight(false, false).addText("Coffee x2      5.00\n")
                .setAlignCenter().setBcWideAndHeight(2, 60).addBarcode(BarcodeType.CODE128, "ORDER-1042")
                .addQrCode("ORDER-1042", 6)
                .addMutiLineFeeds(3).addAllCutter().build());
        manager.getPrintInfo(Constant.MSG_PRINT_STATUS);
        messages.poll(10, TimeUnit.SECONDS);
        // The last wait lets the disconnect message print before the test ends.
        manager.disconnectDevice(1);
        messages.poll(10, TimeUnit.SECONDS);
    }
}
