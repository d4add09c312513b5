/*
 * Static byte array helpers: a spaced hex dump, concatenation of two arrays, and decoding to text
 * with trailing zero bytes cut off.
 */
package com.printer.poslibrary.utils;

/**
 * Byte array helpers.
 */
public class FuncUtils {

    /**
     * Upper-case hex pairs separated by spaces, for example "1B 40".
     */
    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // %X prints a byte as unsigned, so (byte) 0xD6 gives D6 rather than FFFFFFD6.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    public static byte[] byteArrMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * The bytes as text, trailing zero bytes dropped.
     */
    public static String getByteArr2Str(byte[] bytes) {
        int length = bytes.length;
        // Only the zero run at the end is cut: {0x41, 0, 0x42, 0, 0} keeps three bytes.
        while (length > 0 && bytes[length - 1] == 0) {
            length--;
        }
        // Decodes with the platform's default charset.
        return new String(bytes, 0, length);
    }
}
