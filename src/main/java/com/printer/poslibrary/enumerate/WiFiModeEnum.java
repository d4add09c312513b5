/*
 * Two Wi-Fi modes: station (STA) or access point (AP).
 */
package com.printer.poslibrary.enumerate;

public enum WiFiModeEnum {
	STA,
	AP
}
