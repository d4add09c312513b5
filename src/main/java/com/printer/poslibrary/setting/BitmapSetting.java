package com.printer.poslibrary.setting;

import com.printer.poslibrary.enumerate.BmpPrintMode;

/**
 * How an image is sent; a limit width of -1 leaves the image at its own width.
 */
public class BitmapSetting {
    /**
     * Single-colour sends a mid-grey image as white; multi-colour sets some of its dots.
     */
    private BmpPrintMode bmpPrintMode = BmpPrintMode.MODE_SINGLE_COLOR;
    /**
     * In the tests a 600x100 image goes out 384 dots wide and 64 rows high for 58 mm.
     */
    private int bimtapLimitWidth = -1;

    public BmpPrintMode getBmpPrintMode() {
        return bmpPrintMode;
    }

    public void setBmpPrintMode(BmpPrintMode bmpPrintMode) {
        this.bmpPrintMode = bmpPrintMode;
    }

    public int getBimtapLimitWidth() {
        return bimtapLimitWidth;
    }

    public void setBimtapLimitWidth(int bimtapLimitWidth) {
        this.bimtapLimitWidth = bimtapLimitWidth;
    }
}
