/*
 * Integer codes shared across the printer library. The two connection states are 1 for connected
 * and 0 for disconnected. Message codes from 2000 to 2010 are tied to print, status and
 * device-information results such as battery, temperature, version, IP, Bluetooth MAC and serial
 * number. Codes from 3001 to 3012 are tied to printer settings such as buzzer, speed, darkness,
 * paper, cutting and cash drawer. All values are distinct, so any two codes can be told apart.
 */
package com.printer.poslibrary.manager;

public class Constant {
    public static final int STATUS_PRINTER_CONNECT  = 1;
    public static final int STATUS_PRINTER_DISCONNECT = 0;


    public static final int MSG_PRINT_CALLBACK = 2000;
    public static final int MSG_PRINT_NORMAL = 2001;
    public static final int MSG_PRINT_INFO = 2002;
    public static final int MSG_PRINT_STATUS = 2003;
    public static final int MSG_PRINT_BATTERY = 2004;
    public static final int MSG_PRINT_TEMPERATURE = 2005;
    public static final int MSG_PRINT_VERSION = 2006;
    public static final int MSG_PRINT_GETIP = 2007;
    public static final int MSG_PRINT_BTMAC = 2008;
    public static final int MSG_PRINT_PCBA = 2009;
    public static final int MSG_PRINT_SN = 2010;



    public static final int MSG_SET_BUZZER = 3001;
    public static final int MSG_SET_SPEED = 3002;
    public static final int MSG_SET_QUALITY = 3003;
    public static final int MSG_SET_DARKNESS = 3004;
    public static final int MSG_SET_PAPERTYPE = 3005;
    public static final int MSG_SET_CMDMODE = 3006;
    public static final int MSG_SET_PAPERSIZE = 3007;
    public static final int MSG_SET_COVERPAPER = 3008;
    public static final int MSG_SET_SHUTDOWNTIME = 3009;
    public static final int MSG_SET_SCREENSAVER = 3010;
    public static final int MSG_SET_ALLCUT = 3011;
    public static final int MSG_SET_OPENCASHBOX = 3012;

}
