/*
 * Four rotation choices for printing, in 90-degree steps from 0 to 270.
 */
package com.printer.poslibrary.enumerate;

public enum PrintRotation {
	Rotate0,Rotate90,Rotate180,Rotate270
}
