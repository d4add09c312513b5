/*
 * Four placements for a barcode's human-readable text: none, above, below, or both.
 */
package com.printer.poslibrary.enumerate;

public enum BarcodeStringPosition {
	NONE,ABOVE_BARCODE,BELOW_BARCODE,ABOVE_BELOW_BARCODE
}
