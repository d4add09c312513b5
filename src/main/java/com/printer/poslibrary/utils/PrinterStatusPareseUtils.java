package com.printer.poslibrary.utils;

import com.printer.poslibrary.bean.PrinterStatusBean;

/**
 * Parses the reply to the status request DLE EOT 2: one byte with bits 0 and 7 clear and bits 1
 * and 4 set; bit 2 cover open, bit 3 paper fed by the feed button, bit 5 out of paper, bit 6 an
 * error.
 */
public class PrinterStatusPareseUtils {

    public static PrinterStatusBean parsePrinterStatusResult(byte[] reply) {
        PrinterStatusBean bean = new PrinterStatusBean();
        // Mask 0x93 keeps bits 0, 1, 4 and 7, which must read 0x12; a null, empty, longer or
        // ill-framed reply returns the bean as constructed.
        if (reply == null || reply.length != 1 || (reply[0] & 0x93) != 0x12) {
            return bean;
        }
        // Sign extension of the byte does no harm; only bits 2 to 6 are read.
        int status = reply[0];
        bean.printStatusCmd = PrintStatusCmd.cmd_Normal;
        bean.coverOpen = (status & 0x04) != 0;
        bean.paperFeeding = (status & 0x08) != 0;
        bean.outOfPaper = (status & 0x20) != 0;
        bean.error = (status & 0x40) != 0;
        return bean;
    }

    public static String getPrinterStatusStr(PrinterStatusBean bean) {
        StringBuilder builder = new StringBuilder();
        append(builder, bean.coverOpen, "Cover open");
        append(builder, bean.paperFeeding, "Paper feeding");
        append(builder, bean.outOfPaper, "Out of paper");
        append(builder, bean.error, "Error");
        // Conditions are joined by ", " in this fixed order; a reply of 0x32 gives only "Out of
        // paper".
        return builder.length() == 0 ? "Normal" : builder.toString();
    }

    private static void append(StringBuilder builder, boolean set, String condition) {
        if (set) {
            builder.append(builder.length() == 0 ? "" : ", ").append(condition);
        }
    }
}
