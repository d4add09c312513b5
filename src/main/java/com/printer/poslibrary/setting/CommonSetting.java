package com.printer.poslibrary.setting;

/**
 * Alignment (0 left, 1 centre, 2 right) and line spacing in dots; -1 sends nothing.
 */
public class CommonSetting {
    /**
     * Stored as given; nothing here checks the 0 to 2 range.
     */
    private int align = -1;
    private int escLineSpacing = -1;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getEscLineSpacing() {
        return escLineSpacing;
    }

    public void setEscLineSpacing(int escLineSpacing) {
        this.escLineSpacing = escLineSpacing;
    }
}
