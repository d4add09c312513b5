package com.printer.poslibrary.utils;

import android.graphics.Bitmap;

public class BitmapConvertUtil {

    /**
     * The image scaled to the width, its aspect kept.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        // Rounded, and never below one row: 600x100 scaled to width 384 gives 64.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
