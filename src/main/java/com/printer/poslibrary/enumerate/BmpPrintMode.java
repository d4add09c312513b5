/*
 * Three bitmap print modes: two single-color variants and one multi-color.
 */
package com.printer.poslibrary.enumerate;

public enum BmpPrintMode {
    MODE_SINGLE_COLOR,
    MODE_SINGLE_FAST,
    MODE_MULTI_COLOR
}
