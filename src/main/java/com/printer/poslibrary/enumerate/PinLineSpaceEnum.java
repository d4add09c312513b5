/*
 * Four line-spacing choices, from fixed inch fractions to N-based settings.
 */
package com.printer.poslibrary.enumerate;

public enum PinLineSpaceEnum {
	ONE_SIXTH_INCH,
	ONE_EIGHTH_INCH,
	N_180_INCH,
	N_60_INCH
}
