/*
 * Two barcode text font choices, named by their 12x24 and 9x17 sizes.
 */
package com.printer.poslibrary.enumerate;

public enum ESCBarcodeFontTypeEnum {
	BARFONT_A_12x24, BARFONT_B_9x17
}
