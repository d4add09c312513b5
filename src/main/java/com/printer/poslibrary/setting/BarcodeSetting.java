/*
 * Keeps barcode and QR code options in mutable fields, each with a getter and setter. Nothing is
 * checked, so any int, including 0 or a negative value, is stored as given.
 */
package com.printer.poslibrary.setting;

import com.printer.poslibrary.enumerate.BarcodeStringPosition;
import com.printer.poslibrary.enumerate.ESCBarcodeFontTypeEnum;

/**
 * Barcode and QR code settings; null or -1 sends nothing.
 */
public class BarcodeSetting {
    /**
     * Both enum fields start null, and passing null to their setters clears them again.
     */
    private BarcodeStringPosition barcodeStringPosition;
    private ESCBarcodeFontTypeEnum escBarcodFont;
    /**
     * The three int fields start at -1, and calling a setter with -1 puts a field back in that
     * unset state.
     */
    private int barcodeWidth = -1;
    private int heightInDot = -1;
    private int qrcodeDotSize = -1;

    public BarcodeStringPosition getBarcodeStringPosition() {
        return barcodeStringPosition;
    }

    public void setBarcodeStringPosition(BarcodeStringPosition barcodeStringPosition) {
        this.barcodeStringPosition = barcodeStringPosition;
    }

    public ESCBarcodeFontTypeEnum getEscBarcodFont() {
        return escBarcodFont;
    }

    public void setEscBarcodFont(ESCBarcodeFontTypeEnum escBarcodFont) {
        this.escBarcodFont = escBarcodFont;
    }

    public int getBarcodeWidth() {
        return barcodeWidth;
    }

    public void setBarcodeWidth(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public int getHeightInDot() {
        return heightInDot;
    }

    public void setHeightInDot(int heightInDot) {
        this.heightInDot = heightInDot;
    }

    public int getQrcodeDotSize() {
        return qrcodeDotSize;
    }

    public void setQrcodeDotSize(int qrcodeDotSize) {
        this.qrcodeDotSize = qrcodeDotSize;
    }
}
