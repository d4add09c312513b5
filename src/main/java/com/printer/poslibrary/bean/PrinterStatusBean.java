package com.printer.poslibrary.bean;

import com.printer.poslibrary.utils.PrintStatusCmd;

/**
 * A parsed printer status; cmd_UnKnow when the reply was not a status byte.
 */
public class PrinterStatusBean {
    /**
     * Listeners only ever receive a bean whose printStatusCmd is not cmd_UnKnow.
     */
    public PrintStatusCmd printStatusCmd = PrintStatusCmd.cmd_UnKnow;
    public boolean coverOpen;
    public boolean paperFeeding;
    public boolean outOfPaper;
    public boolean error;
}
