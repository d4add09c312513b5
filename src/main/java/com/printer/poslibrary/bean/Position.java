package com.printer.poslibrary.bean;

/**
 * A print position in dots; -1 leaves that axis unset.
 */
public class Position {
    private final int x;
    private final int y;

    /**
     * Either value may be -1 to leave that axis where it is.
     */
    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
