/*
 * Asserts the exact bytes the EscCmdManager builder gives for text, barcodes, QR codes, images and
 * device commands, and the bytes WiFiSettingUtil gives for network setup. Builds start with 1B 40
 * unless resetCommand ran, so a bare "1B 40" means the input was dropped.
 */
package com.printer.poslibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;

import com.printer.poslibrary.enumerate.BarcodeStringPosition;
import com.printer.poslibrary.enumerate.BarcodeType;
import com.printer.poslibrary.enumerate.BmpPrintMode;
import com.printer.poslibrary.enumerate.ESCBarcodeFontTypeEnum;
import com.printer.poslibrary.enumerate.ESCFontTypeEnum;
import com.printer.poslibrary.enumerate.WiFiModeEnum;
import com.printer.poslibrary.manager.EscCmdManager;
import com.printer.poslibrary.utils.PrintStatusCmd;
import com.printer.poslibrary.utils.WiFiSettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.printer.poslibrary.RecordingManager.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    @Test
    public void textReceipt() {
        EscCmdManager manager = new EscCmdManager().setTextAlign(1).setTextFont(ESCFontTypeEnum.FONT_B_9x24)
                .setTextSmallFont(true).setTextBold(true).setTextUnderLine(false).setTextAntiWhite(true)
                .setTextFontDoubleWidthHeight(true, false).setTxtPrintPosition(300, -1).addText("Hi");
        // 1B 61 01 is the centre alignment; an underline of false still sends 1B 2D 00; double
        // width alone is 1D 21 01; position 300 is 1B 24 2C 01, low byte first, and the -1 adds
        // nothing.
        assertEquals("1B 40 1B 61 01 1B 4D 01 1B 4D 01 1B 45 01 1B 2D 00 1D 42 01 1D 21 01 1B 24 2C 01 48 69",
                hex(manager.build()));
        manager.resetCommand().setTextChartSet("GBK").setTextFontDoubleWidthHeight(false, true)
                .setTxtPrintPosition(-1, 2).addText("中文").addText("");
        // No 1B 40 leads after resetCommand; double height alone is 1D 21 10 and vertical position
        // 2 is 1D 24 02 00.
        assertEquals("1D 21 10 1D 24 02 00 D6 D0 CE C4", hex(manager.build()));
        assertEquals("", hex(new EscCmdManager().resetCommand().build()));
    }

    @Test
    public void barcodesAndQrCodes() {
        // Length 05 counts the added 7B 42 prefix plus the three bytes of "AB1".
        assertEquals("1B 40 1B 61 01 1D 48 02 1D 66 01 1D 77 03 1D 68 50 1D 6B 49 05 7B 42 41 42 31",
                hex(new EscCmdManager().setAlignCenter().setBcTextPosition(BarcodeStringPosition.BELOW_BARCODE)
                        .setBcFont(ESCBarcodeFontTypeEnum.BARFONT_B_9x17).setBcWideAndHeight(3, 80)
                        .addBarcode(BarcodeType.CODE128, "AB1").build()));
        // Data already starting with 7B 43 gets no extra prefix, and the EAN13 and EAN14 digits go
        // out unchanged.
        assertEquals("1B 40 1D 6B 49 03 7B 43 0C 1D 6B 43 0C 34 30 30 36 33 38 31 33 33 33 39 33 1D 6B 46 0D 31 32 33 34 35 36 37 38 39 30 31 32 33",
                hex(new EscCmdManager().addBarcode(BarcodeType.CODE128, "{C\f").addBarcode(BarcodeType.EAN13, "400638133393")
                        .addBarcode(BarcodeType.EAN14, "1234567890123").build()));
        // Each 1D 28 6B block has a two-byte little-endian length: the store block's 08 00 counts
        // 31 50 30 plus the five bytes of "hello".
        assertEquals("1B 40 1D 28 6B 04 00 31 41 32 00 1D 28 6B 03 00 31 43 04 1D 28 6B 03 00 31 45 31 "
                        + "1D 28 6B 08 00 31 50 30 68 65 6C 6C 6F 1D 28 6B 03 00 31 51 30",
                hex(new EscCmdManager().addQrCode("hello", 4).build()));

        // Inputs of the wrong length or characters, each expected to give only 1B 40.
        String[][] rejected = {{"EAN13", "12345"}, {"UPC_A", "12345678901a"}, {"UPC_E", "12345"}, {"EAN8", "123456789"},
                {"ITF", "123"}, {"CODE39", ""}, {"CODE39", "A".repeat(256)}, {"QR_CODE", "A".repeat(7090)}};
        for (String[] code : rejected) {
            assertEquals(code[0], "1B 40", hex(new EscCmdManager().addBarcode(BarcodeType.valueOf(code[0]), code[1]).build()));
        }
        // Width 7, height 0 and QR size 17 are each refused the same way.
        assertEquals("1B 40", hex(new EscCmdManager().setBcWideAndHeight(7, 80).addBarcode(BarcodeType.CODE39, "A").build()));
        assertEquals("1B 40", hex(new EscCmdManager().setBcWideAndHeight(2, 0).addBarcode(BarcodeType.CODE39, "A").build()));
        assertEquals("1B 40", hex(new EscCmdManager().addQrCode("A", 17).build()));
    }

    @Test
    public void images() {
        Bitmap dots = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
        dots.eraseColor(Color.WHITE);
        for (int y = 0; y < 3; y++) {
            dots.setPixel(0, y, Color.BLACK);
        }
        dots.setPixel(9, 0, Color.BLACK);
        dots.setPixel(1, 0, Color.TRANSPARENT);
        // 10 pixels need 02 bytes a row, over 03 rows; row 0 is 80 40 for pixels 0 and 9, and the
        // transparent pixel 1 stays clear.
        assertEquals("1B 40 1D 76 30 00 02 00 03 00 80 40 80 00 80 00", hex(new EscCmdManager().addBmp(dots).build()));

        Bitmap grey = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        assertEquals("1B 40 1D 76 30 00 01 00 01 00 00", hex(new EscCmdManager().addBmp(grey).build()));
        // Mid grey sets no bit in the default mode, while MODE_MULTI_COLOR sets pixels 1 and 3,
        // giving 50.
        assertEquals("1B 40 1D 76 30 00 01 00 01 00 50",
                hex(new EscCmdManager().setBmpCmdMode(BmpPrintMode.MODE_MULTI_COLOR).addBmp(grey).build()));

        Bitmap black = Bitmap.createBitmap(8, 30, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        // The 30 rows go out as blocks of 24 (18 00) and 6.
        assertEquals("1B 40 1D 76 30 00 01 00 18 00 " + "FF ".repeat(24) + "1D 76 30 00 01 00 06 00" + " FF".repeat(6),
                hex(new EscCmdManager().setBmpCmdMode(BmpPrintMode.MODE_SINGLE_FAST).addBmp(black).build()));

        Bitmap wide = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        // 600 dots scale to 48 bytes, 384 dots, so 100 rows become 64 (0x40); the 80 setting gives
        // 72 bytes and 96 rows.
        assertTrue(hex(new EscCmdManager().setBmp58Width().addBmp(wide).build()).startsWith("1B 40 1D 76 30 00 30 00 40 00"));
        assertTrue(hex(new EscCmdManager().setBmp80Width().addBmp(wide).build()).startsWith("1B 40 1D 76 30 00 48 00 60 00"));
        assertEquals("1B 40", hex(new EscCmdManager().addBmp(null).build()));

        // The header again shows 48 bytes a row, centred by 1B 61 01, with a first block of 24
        // rows (0x18).
        String converted = hex(new RecordingManager().getBitmapConvert2EscCmd(wide, 48, true));
        assertTrue(converted.startsWith("1B 40 1B 61 01 1D 76 30 00 30 00 18 00"));
        assertTrue(converted.endsWith("1D 53 0D 1D 56 42 00 1D 54 00"));
    }

    @Test
    public void deviceCommands() {
        // One 10 04 02 appears for the two status calls, and the feed calls give six 0A 0D pairs.
        assertEquals("1B 40 1D 56 00 1D 56 01 1B 70 00 19 FA 1B 42 03 02 1D 28 41 02 00 00 02 10 04 02 0A 0D 0A 0D 0A 0D 0A 0D 0A 0D 0A 0D",
                hex(new EscCmdManager().addAllCutter().addHalfCutter().openCashBox().beepTest().selftestPage()
                        .getPrintStauts(PrintStatusCmd.cmd_Normal).getPrintStauts(PrintStatusCmd.cmd_UnKnow)
                        .addLFCmd().addCRCmd().addLFCRCmd().addLineFeed().addMutiLineFeeds(3).addMutiLineFeeds(0).build()));
    }

    @Test
    public void networkSettingCommands() {
        WiFiSettingUtil util = WiFiSettingUtil.getInstance();
        assertEquals("1F 1B 1F 44 01 01", hex(util.setDHCP(true)));
        assertEquals("1F 1B 1F 49 02 C0 A8 01 14 FF FF FF 00 C0 A8 01 01",
                hex(util.setStaticIP("192.168.1.20", "255.255.255.0", "192.168.1.1", 2)));
        ScanResult network = new ScanResult();
        network.SSID = "shop";
        String[][] security = {{"[WPA2-PSK-CCMP][ESS]", "03"}, {"[WPA-PSK-TKIP]", "02"}, {"[WEP]", "01"}, {"[ESS]", "00"}};
        for (String[] s : security) {
            network.capabilities = s[0];
            // The capabilities text sets the security byte, from 03 for WPA2 down to 00 for none;
            // "shop" and "pw" each follow their length byte.
            assertEquals("1F 1B 1F 57 01 00 " + s[1] + " 04 73 68 6F 70 02 70 77", hex(util.setWiFiParam(network, "pw", WiFiModeEnum.STA)));
        }
        assertEquals("1F 1B 1F 57 03 01 00 04 73 68 6F 70 00", hex(util.setWiFiParam(network, "", WiFiModeEnum.AP, 3)));
    }
}
