package com.printer.poslibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.printer.poslibrary.enumerate.SpeedEnum;
import com.printer.poslibrary.manager.Constant;
import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.utils.FileUtils;
import com.printer.poslibrary.utils.ReadBinUtils;
import com.printer.poslibrary.utils.UpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.NetworkPrinter;

import static com.printer.poslibrary.RecordingManager.hex;
import static com.printer.poslibrary.RecordingManager.received;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatusAndFileTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list; copy-on-write
     * lets listeners append from other threads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Test
    public void printerStatus() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            // Each status byte is read back as a "read" line, and its message follows as item
            // 2003; 0x00 gets no message.
            int[] replies = {0x12, 0x32, 0x16, 0x00, 0x12};
            String[] messages = {"2003 Normal", "2003 Out of paper", "2003 Cover open", null, "2003 Normal"};
            for (int i = 0; i < replies.length; i++) {
                printer.status = replies[i];
                manager.getPrintInfo(Constant.MSG_PRINT_STATUS);
                assertEquals(String.format("read %02X", replies[i]), manager.next());
                if (messages[i] != null) {
                    assertEquals(messages[i], manager.next());
                }
            }
            // Each status query sends the same three bytes, so five queries give 15.
            assertEquals("10 04 02 10 04 02 10 04 02 10 04 02 10 04 02", received(printer, 15));
            manager.getPrintInfo(Constant.MSG_PRINT_STATUS);
            // The status reply is still reported when another write follows the request at once.
            manager.writeAsync(new byte[]{0x0A});
            assertEquals("read 12", manager.next());
            assertEquals("2003 Normal", manager.next());
            manager.getPrintInfo(Constant.MSG_PRINT_BATTERY);
            assertEquals("2004 Printer not supported", manager.next());
            manager.disconnectDevice(1);
        }
    }

    @Test
    public void printerTestsAndSettings() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            manager.BuzzerTest();
            // allCutTest(2) sends its cut sequence twice, as the two copies of 1B 40 1D 56 00 in
            // the expected bytes show.
            manager.allCutTest(2);
            manager.cashboxTest();
            manager.selfTestPrint();
            manager.setPrintDHCP(true, 1);
            manager.setPrintIp("192.168.1.20", "255.255.255.0", "192.168.1.1", 1);
            String expected = "1B 40 1B 42 03 02 1B 40 1D 56 00 1B 40 1D 56 00 1B 40 1B 70 00 19 FA 1B 40 1D 28 41 02 00 00 02 "
                    + "1F 1B 1F 44 01 01 1F 1B 1F 44 01 00 1F 1B 1F 49 01 C0 A8 01 14 FF FF FF 00 C0 A8 01 01";
            assertEquals(expected, received(printer, 64));
            // The test never calls disconnectDevice, yet the next event is a disconnect with item
            // 0, so one of the calls above ends the connection.
            assertEquals("0 Disconnect 127.0.0.1:" + printer.getPort(), manager.next());
        }
    }

    @Test
    public void sendAssetFileAndCopies() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            manager.setOnUpdateListener(updateListener());
            // An empty asset name sends nothing and calls no listener method, since the list below
            // holds a single transfer.
            manager.sendFileToPrinter(RuntimeEnvironment.getApplication(), "");
            manager.sendFileToPrinter(RuntimeEnvironment.getApplication(), "receipt.txt");
            // The expected payload is the asset's lines joined with the line breaks dropped and
            // encoded as GBK.
            byte[] text = String.join("", Files.readAllLines(Paths.get("src/test/assets/receipt.txt"))).getBytes("GBK");
            // The six-byte header ends with the payload length, big-endian: 0x043E is 1086, and
            // 1086 bytes plus 6 gives the 1092 awaited.
            assertEquals("1F 75 00 00 04 3E " + hex(text), received(printer, 1092));
            // Progress counts include the header and jump from 0 to the full 1092 before finish.
            assertEquals("[update 0/1092, update 1092/1092, finish]", calls.toString());

            // A null buffer or zero copies sends nothing; three copies send the three bytes three
            // times.
            manager.escPrintBmByte(null, 2);
            manager.escPrintBmByte(new byte[]{1}, 0);
            manager.escPrintBmByte(new byte[]{7, 8, 9}, 3);
            // The hex of the first 1092 bytes is 1092 * 3 - 1 characters long, so cutting at 3 *
            // 1092 also drops the space before the new bytes.
            assertEquals("07 08 09 07 08 09 07 08 09", received(printer, 1101).substring(3 * 1092));
            manager.disconnectDevice(1);
            manager.sendFileToPrinter(RuntimeEnvironment.getApplication(), "receipt.txt");
            // After disconnecting, the send reports onError alone, with no update.
            assertEquals("[update 0/1092, update 1092/1092, finish, error]", calls.toString());
        }
    }

    @Test
    public void updateUtilsSendsFile() throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        // 300 bytes give a header length of 0x012C and 306 bytes in all.
        byte[] data = new byte[300];
        Arrays.fill(data, (byte) 0x5A);
        Files.write(file.toPath(), data);
        UpdateUtils update = new UpdateUtils();
        update.setOnUpdateListener(updateListener());
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            update.sendFileToPrinter(manager, file.getPath());
            assertEquals("1F 75 00 00 01 2C " + hex(data), received(printer, 306));
            // An empty path, a path that does not exist, and a send after disconnecting each add
            // one error and nothing else.
            update.sendFileToPrinter(manager, "");
            update.sendFileToPrinter(manager, file.getPath() + ".missing");
            manager.disconnectDevice(1);
            update.sendFileToPrinter(manager, file.getPath());
            assertEquals("[update 0/306, update 306/306, finish, error, error, error]", calls.toString());
        }
    }

    @Test
    public void readBinUtilsRepeatsFileAndAsset() throws Exception {
        File file = File.createTempFile("label", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{0x1B, 0x40});
        ReadBinUtils utils = ReadBinUtils.getInstance();
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            RecordingManager manager = RecordingManager.connected(printer);
            // A repeat count of 2 sends the file twice, giving 1B 40 1B 40.
            utils.sendFileToPrinter(file.getPath(), manager.getPrinterPos(), 0, 2, readListener("file "));
            // Runs tasks queued on the Robolectric main looper, so this send's listener calls land
            // in calls before the next step.
            ShadowLooper.idleMainLooper();
            assertEquals("1B 40 1B 40", received(printer, 4));
            utils.sendDataToPrinter(RuntimeEnvironment.getApplication(), "receipt.txt", manager.getPrinterPos(), 0, 2, readListener("asset "));
            ShadowLooper.idleMainLooper();
            String asset = hex(Files.readAllBytes(Paths.get("src/test/assets/receipt.txt")));
            // Here the asset goes out as its raw 1224 bytes, unlike PosManager.sendFileToPrinter,
            // which drops line breaks and re-encodes.
            assertEquals("1B 40 1B 40 " + asset + " " + asset, received(printer, 4 + 2 * 1224));
            // The cancel is reported to the asset listener, the last one given, as "asset cancel"
            // in the list below.
            utils.cancelSendFile();
            utils.sendFileToPrinter("", manager.getPrinterPos(), 0, 1, readListener("bad "));
            // A null printer with a null listener leaves no entry in calls.
            utils.sendDataToPrinter(RuntimeEnvironment.getApplication(), "receipt.txt", null, 0, 1, null);
            ShadowLooper.idleMainLooper();
            // Kept so the send below targets the printer object of a closed connection; it reports
            // start, then fail.
            PosPrinter closed = manager.getPrinterPos();
            manager.disconnectDevice(1);
            utils.sendFileToPrinter(file.getPath(), closed, 0, 1, readListener("closed "));
            ShadowLooper.idleMainLooper();
            assertEquals("[file start, file progress 1, file progress 0, file progress 0, file complete, asset start, asset progress 1, "
                    + "asset progress 0, asset progress 0, asset complete, asset cancel, bad fail, closed start, closed fail]", calls.toString());
        }
    }

    @Test
    public void filesBySuffixAndFromMediaStore() throws Exception {
        File folder = Files.createTempDirectory("receipts").toFile();
        new File(folder, "sub").mkdir();
        for (String name : new String[]{"a.txt", "b.log", "sub/c.txt"}) {
            new File(folder, name).createNewFile();
        }
        List<String> names = new ArrayList<>();
        for (File found : FileUtils.getInstance().getSuffixFile(new ArrayList<File>(), folder.getPath(), ".txt")) {
            names.add(found.getName());
        }
        names.sort(null);
        assertEquals("[a.txt, c.txt]", names.toString());
        // A path naming a file rather than a folder gives an empty result.
        assertEquals(0, FileUtils.getInstance().getSuffixFile(new ArrayList<File>(), folder.getPath() + "/a.txt", ".txt").size());

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The provider returns old.txt before new.pdf, and the result lists them the other way
        // round.
        assertEquals(Arrays.asList("/sdcard/new.pdf", "/sdcard/old.txt"),
                FileUtils.getInstance().getSpecificTypeOfFile(RuntimeEnvironment.getApplication(), new String[]{".txt", ".pdf"}));
        // The query holds one "_data LIKE ?" per suffix joined by OR, each argument "%" plus the
        // suffix, ordered by date_modified ascending.
        assertEquals("_data LIKE ? OR _data LIKE ? [%.txt, %.pdf] date_modified ASC ", MediaProvider.query);
    }

    @Test
    public void speedFromText() {
        assertEquals(SpeedEnum.SPEED_5, SpeedEnum.getEnumByString("5"));
        // Text with no matching speed, such as "10" or an empty string, maps to SPEED_NOT_SET.
        assertEquals(SpeedEnum.SPEED_NOT_SET, SpeedEnum.getEnumByString("10"));
        assertEquals(SpeedEnum.SPEED_NOT_SET, SpeedEnum.getEnumByString(""));
    }

    // The media store: its rows in the order asked for, oldest first
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; holds the last query's
         * selection, arguments and order for the assertion above.
         */
        static String query;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            query = selection + " " + Arrays.toString(args) + " " + order;
            // Uses the caller's projection for the column names; the first value in each row is
            // the path that the library returns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/old.txt", "old"});
            cursor.addRow(new Object[]{"/sdcard/new.pdf", "new"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Shared by the PosManager and UpdateUtils file tests; each callback appends one line to
     * calls.
     */
    private UpdateUtils.OnUpdateListener updateListener() {
        return new UpdateUtils.OnUpdateListener() {
            public void onUpdate(int nowSize, int maxSize) {
                calls.add("update " + nowSize + "/" + maxSize);
            }

            public void onFinish() {
                calls.add("finish");
            }

            public void onError() {
                calls.add("error");
            }
        };
    }

    /**
     * The name prefix tells apart the several sends in one test, which all write to the same list.
     */
    private ReadBinUtils.IReadBinListen readListener(final String name) {
        return new ReadBinUtils.IReadBinListen() {
            public void readDataStart() {
                calls.add(name + "start");
            }

            public void readDataProgress(int progress) {
                calls.add(name + "progress " + progress);
            }

            public void readDataComplete() {
                calls.add(name + "complete");
            }

            public void readDataFail() {
                calls.add(name + "fail");
            }

            public void readDataCancel() {
                calls.add(name + "cancel");
            }
        };
    }
}
