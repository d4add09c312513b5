/*
 * Two print directions: normal or reversed.
 */
package com.printer.poslibrary.enumerate;

public enum PrintDirection {
	NORMAL, REVERSE
}
