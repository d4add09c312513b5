/*
 * Three connection states: connected, not connected, or connecting in progress.
 */
package com.printer.poslibrary.enumerate;

public enum ConnectStateEnum {
	Connected,NoConnect,Connecting
}
