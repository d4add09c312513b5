/*
 * Builds ESC/POS byte sequences for text, barcodes, QR codes, raster images, cutting, the cash
 * drawer, beeps and status requests. Each method writes its bytes into a ByteArrayOutputStream
 * through the private helpers put, bytes and flag, and returns them. The only state is what Cmd
 * holds, and chartsetName set there decides how barcode and QR data are encoded. A setting left at
 * -1, null or NoSetting sends no command, so the printer keeps whatever it had before.
 */
package com.printer.poslibrary.cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.poslibrary.bean.Position;
import com.printer.poslibrary.enumerate.BarcodeType;
import com.printer.poslibrary.enumerate.BmpPrintMode;
import com.printer.poslibrary.enumerate.SettingEnum;
import com.printer.poslibrary.exception.SdkException;
import com.printer.poslibrary.setting.BarcodeSetting;
import com.printer.poslibrary.setting.BitmapSetting;
import com.printer.poslibrary.setting.CommonSetting;
import com.printer.poslibrary.setting.TextSetting;
import com.printer.poslibrary.utils.BitmapConvertUtil;
import com.printer.poslibrary.utils.PrintStatusCmd;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The standard ESC/POS commands of receipt printers.
 */
public class EscCmd extends Cmd {
    /**
     * Leading bytes of ESC and GS commands; the letter after them picks the command.
     */
    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;

    @Override
    public byte[] getHeaderCmd() {
        return bytes(ESC, '@');
    }

    @Override
    public byte[] getSelfTestCmd() {
        return bytes(GS, '(', 'A', 2, 0, 0, 2);
    }

    @Override
    public byte[] getCommonSettingCmd(CommonSetting commonSetting) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (commonSetting.getAlign() != -1) {
            put(out, ESC, 'a', commonSetting.getAlign());
        }
        if (commonSetting.getEscLineSpacing() != -1) {
            put(out, ESC, '3', commonSetting.getEscLineSpacing());
        }
        return out.toByteArray();
    }

    @Override
    public byte[] getTextCmd(TextSetting textSetting, String text, String charset) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (textSetting.getAlign() != -1) {
            put(out, ESC, 'a', textSetting.getAlign());
        }
        // The font is sent as its enum position, so the order of the enum constants must match the
        // printer's font numbers.
        if (textSetting.getEscFontType() != null) {
            put(out, ESC, 'M', textSetting.getEscFontType().ordinal());
        }
        flag(out, textSetting.getIsEscSmallCharactor(), ESC, 'M');
        flag(out, textSetting.getBold(), ESC, 'E');
        flag(out, textSetting.getUnderline(), ESC, '-');
        flag(out, textSetting.getIsAntiWhite(), GS, 'B');
        if (textSetting.getDoubleWidth() != SettingEnum.NoSetting || textSetting.getDoubleHeight() != SettingEnum.NoSetting) {
            // Double width sets bit 0x10 and double height sets bit 0x01 of GS !. If only one of
            // them is set, the other is sent as off, so width Enable with height NoSetting gives
            // 0x10.
            int size = (textSetting.getDoubleWidth() == SettingEnum.Enable ? 0x10 : 0)
                    | (textSetting.getDoubleHeight() == SettingEnum.Enable ? 0x01 : 0);
            put(out, GS, '!', size);
        }
        Position position = textSetting.getTxtPrintPosition();
        if (position != null && position.getX() != -1) {
            // Positions go out low byte first: x = 300 sends 300 & 0xFF = 44, then 300 >> 8 = 1.
            put(out, ESC, '$', position.getX() & 0xFF, position.getX() >> 8);
        }
        if (position != null && position.getY() != -1) {
            put(out, GS, '$', position.getY() & 0xFF, position.getY() >> 8);
        }
        // Text is encoded with the charset passed in, not with chartsetName, which governs only
        // barcode data; an unknown name throws UnsupportedEncodingException to the caller.
        byte[] data = text.getBytes(charset);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    @Override
    public byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting barcodeSetting, String data) throws SdkException {
        if (data == null || data.isEmpty()) {
            throw new SdkException("No barcode data");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (type == BarcodeType.QR_CODE) {
            byte[] qr = encode(data);
            // The limit is checked on the encoded bytes, so a multibyte character counts as more
            // than one.
            if (qr.length > 7089) {
                throw new SdkException("QR code data over 7089 bytes");
            }
            // The QR sequence keeps a fixed order: the settings first, then the data stored with
            // 'P', then the print request with 'Q'.
            put(out, GS, '(', 'k', 4, 0, '1', 'A', '2', 0);
            if (barcodeSetting.getQrcodeDotSize() != -1) {
                put(out, GS, '(', 'k', 3, 0, '1', 'C', range(barcodeSetting.getQrcodeDotSize(), 1, 16));
            }
            put(out, GS, '(', 'k', 3, 0, '1', 'E', '1');
            // The length field counts the data plus the three bytes '1', 'P', '0', low byte first;
            // for 100 data bytes it is 103, sent as 103 and 0.
            put(out, GS, '(', 'k', (qr.length + 3) & 0xFF, (qr.length + 3) >> 8, '1', 'P', '0');
            out.write(qr, 0, qr.length);
            put(out, GS, '(', 'k', 3, 0, '1', 'Q', '0');
            return out.toByteArray();
        }
        // symbology checks the digits for the numeric types before anything is written, so bad
        // data throws before any command is returned.
        int m = symbology(type, data);
        // CODE128 data without a {A, {B or {C prefix gets {B, so "ABC" is sent as "{BABC"; the
        // prefix counts toward the 255 byte limit.
        if (type == BarcodeType.CODE128 && !data.startsWith("{A") && !data.startsWith("{B") && !data.startsWith("{C")) {
            data = "{B" + data;
        }
        byte[] code = encode(data);
        if (code.length > 255) {
            throw new SdkException("Barcode data over 255 bytes");
        }
        // The label position and barcode font also go by enum ordinal, so their constant order
        // must match the printer's values.
        if (barcodeSetting.getBarcodeStringPosition() != null) {
            put(out, GS, 'H', barcodeSetting.getBarcodeStringPosition().ordinal());
        }
        if (barcodeSetting.getEscBarcodFont() != null) {
            put(out, GS, 'f', barcodeSetting.getEscBarcodFont().ordinal());
        }
        // Widths and heights outside their range throw; they are not clamped.
        if (barcodeSetting.getBarcodeWidth() != -1) {
            put(out, GS, 'w', range(barcodeSetting.getBarcodeWidth(), 2, 6));
        }
        if (barcodeSetting.getHeightInDot() != -1) {
            put(out, GS, 'h', range(barcodeSetting.getHeightInDot(), 1, 255));
        }
        // This GS k form puts one length byte before the data, which is why the data is limited to
        // 255 bytes.
        put(out, GS, 'k', m, code.length);
        out.write(code, 0, code.length);
        return out.toByteArray();
    }

    /**
     * Raster images (GS v 0): one bit a dot, most significant bit leftmost, 1 prints black.
     */
    @Override
    public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException {
        if (bitmap == null) {
            throw new SdkException("No image");
        }
        // A limit of zero or less means no limit; a wider image is scaled down by resizeBitmap
        // before conversion.
        int limit = bitmapSetting.getBimtapLimitWidth();
        if (limit > 0 && bitmap.getWidth() > limit) {
            bitmap = BitmapConvertUtil.resizeBitmap(bitmap, limit);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] grey = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Only fully opaque pixels use the weighted luminance 0.299 R + 0.587 G + 0.114 B, and
            // any transparency counts as white (255) so it prints blank. Pure red gives 299 * 255
            // / 1000 = 76.2, which prints black.
            grey[i] = Color.alpha(p) == 0xFF ? (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000f : 255;
        }
        BmpPrintMode mode = bitmapSetting.getBmpPrintMode();
        // Each row is padded to whole bytes: a width of 385 dots takes (385 + 7) / 8 = 49 bytes,
        // and the last byte holds one dot.
        int rowBytes = (width + 7) / 8;
        byte[] dots = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float old = grey[y * width + x];
                // Threshold at 128: a grey of 127.9 prints black, 128 does not.
                boolean black = old < 128;
                if (black) {
                    // Bit 7 of each byte is the leftmost dot, so x = 10 sets 0x80 >> 2 = 0x20 in
                    // byte 1 of the row.
                    dots[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
                // In any other mode each pixel is only thresholded, so every grey of 128 or more
                // prints white.
                if (mode == BmpPrintMode.MODE_MULTI_COLOR) {
                    // Floyd-Steinberg error diffusion renders grey shades as dot patterns
                    float error = old - (black ? 0 : 255);
                    // The error is how far the chosen dot missed. A grey of 100 printed black
                    // leaves +100, which is spread to neighbours not yet visited as 7, 3, 5 and 1
                    // sixteenths, making them lighter.
                    diffuse(grey, width, height, x + 1, y, error * 7 / 16);
                    diffuse(grey, width, height, x - 1, y + 1, error * 3 / 16);
                    diffuse(grey, width, height, x, y + 1, error * 5 / 16);
                    diffuse(grey, width, height, x + 1, y + 1, error / 16);
                }
            }
        }
        // The fast mode sends bands of 24 rows, so the printer starts on the first one at once
        int band = mode == BmpPrintMode.MODE_SINGLE_FAST ? 24 : height;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int top = 0; top < height; top += band) {
            int rows = Math.min(band, height - top);
            // Each band gets its own GS v 0 header with the row byte count and that band's row
            // count, low byte first. A 50 row image in fast mode sends bands of 24, 24 and 2 rows.
            put(out, GS, 'v', '0', 0, rowBytes & 0xFF, rowBytes >> 8, rows & 0xFF, rows >> 8);
            out.write(dots, top * rowBytes, rows * rowBytes);
        }
        return out.toByteArray();
    }

    @Override
    public byte[] getOpenMoneyBoxCmd() {
        return bytes(ESC, 'p', 0, 0x19, 0xFA);
    }

    @Override
    public byte[] getAllCutCmd() {
        return bytes(GS, 'V', 0);
    }

    @Override
    public byte[] getHalfCutCmd() {
        return bytes(GS, 'V', 1);
    }

    @Override
    public byte[] getLFCmd() {
        return bytes(0x0A);
    }

    @Override
    public byte[] getCRCmd() {
        return bytes(0x0D);
    }

    @Override
    public byte[] getLFCRCmd() {
        return bytes(0x0A, 0x0D);
    }

    @Override
    public byte[] getBeepCmd() {
        return bytes(ESC, 'B', 3, 2);
    }

    /**
     * DLE EOT 2, the real-time status request; cmd_UnKnow asks nothing.
     */
    @Override
    public byte[] getPrintStausCmd(PrintStatusCmd printStatusCmd) {
        // An empty array for cmd_UnKnow lets callers write the result without a null check; every
        // other value sends the same request.
        return printStatusCmd == PrintStatusCmd.cmd_UnKnow ? new byte[0] : bytes(0x10, 0x04, 0x02);
    }

    // The GS k code of a one-dimensional symbology, after checking the data that it can encode
    private static int symbology(BarcodeType type, String data) throws SdkException {
        switch (type) {
            case UPC_A:
                return digits(data, 11, 12, 65);
            case UPC_E:
                return digits(data, 6, 8, 66);
            case EAN13:
                return digits(data, 12, 13, 67);
            case EAN8:
                return digits(data, 7, 8, 68);
            case EAN14:
                return digits(data, 13, 14, 70);
            case ITF:
                // ITF is also checked for an even length, since its digits are encoded in pairs.
                if (data.length() % 2 != 0) {
                    throw new SdkException("ITF needs an even count of digits");
                }
                return digits(data, 2, 254, 70);
            // The types from here on are sent without checking their characters.
            case CODE39:
                return 69;
            case CODABAR:
                return 71;
            case CODE93:
                return 72;
            case CODE128:
                return 73;
            default:
                return 74;
        }
    }

    private static int digits(String data, int min, int max, int m) throws SdkException {
        // The data must be all ASCII digits with a length from min to max. EAN13 therefore takes a
        // 12 or 13 digit string and rejects "5901234A".
        if (!data.matches("[0-9]+") || data.length() < min || data.length() > max) {
            throw new SdkException("Barcode needs " + min + " to " + max + " digits: " + data);
        }
        return m;
    }

    /**
     * Returns the value unchanged when it lies within min to max inclusive; it checks and does not
     * clamp.
     */
    private static int range(int value, int min, int max) throws SdkException {
        if (value < min || value > max) {
            throw new SdkException(value + " is outside " + min + " to " + max);
        }
        return value;
    }

    /**
     * Uses the charset set through Cmd; an unsupported name is rethrown as SdkException.
     */
    private byte[] encode(String data) throws SdkException {
        try {
            return data.getBytes(chartsetName);
        } catch (UnsupportedEncodingException e) {
            throw new SdkException(e);
        }
    }

    /**
     * Targets past the left, right or bottom edge are ignored; y never lies above the current row,
     * so no top check is needed.
     */
    private static void diffuse(float[] grey, int width, int height, int x, int y, float error) {
        if (x >= 0 && x < width && y < height) {
            grey[y * width + x] += error;
        }
    }

    /**
     * Sends the command followed by 1 for Enable or 0 for any other value except NoSetting, which
     * sends nothing.
     */
    private static void flag(ByteArrayOutputStream out, SettingEnum value, int... command) {
        if (value != SettingEnum.NoSetting) {
            put(out, command);
            out.write(value == SettingEnum.Enable ? 1 : 0);
        }
    }

    /**
     * Each int is written as its low 8 bits, so values above 255 must be split by the caller, as
     * the position and length fields are.
     */
    private static void put(ByteArrayOutputStream out, int... values) {
        for (int value : values) {
            out.write(value);
        }
    }

    private static byte[] bytes(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        put(out, values);
        return out.toByteArray();
    }
}
