/*
 * Four text font choices, each name carrying its cell size.
 */
package com.printer.poslibrary.enumerate;

public enum ESCFontTypeEnum {
	FONT_A_12x24, FONT_B_9x24, FONT_C_9x17, FONT_D_8x16
}
