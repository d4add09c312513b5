/*
 * Four status request kinds, each carrying a fixed code from 1 to 4 that value() returns.
 */
package com.printer.poslibrary.enumerate;

public enum PrinterAskStatusEnum {
	Printer_Status(0x01),Offline_status(0x02),Trans_status(0x03),Paper_status(0x04);
	 private int value = 0;
	 private PrinterAskStatusEnum(int value) { 
	        this.value = value;
	 }
	  public int value() {  
		  return this.value;  
	   } 
}
