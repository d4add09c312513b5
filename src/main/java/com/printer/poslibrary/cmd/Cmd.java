/*
 * Defines the commands a printer model must supply as byte arrays, plus a buffer that gathers them
 * into one job. A caller builds each command with a get...Cmd method and passes it to append in
 * print order. It then takes the whole job with getAppendCmds. clear empties the buffer for the
 * next job and leaves the charset as it was.
 */
package com.printer.poslibrary.cmd;

import android.graphics.Bitmap;

import com.printer.poslibrary.enumerate.BarcodeType;
import com.printer.poslibrary.exception.SdkException;
import com.printer.poslibrary.setting.BarcodeSetting;
import com.printer.poslibrary.setting.BitmapSetting;
import com.printer.poslibrary.setting.CommonSetting;
import com.printer.poslibrary.setting.TextSetting;
import com.printer.poslibrary.utils.PrintStatusCmd;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A printer command buffer: each get...Cmd builds one command's bytes, append collects them and
 * getAppendCmds returns everything appended since creation or clear.
 */
public abstract class Cmd {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Charset of barcode and QR code data
    protected String chartsetName = "UTF-8";

    /**
     * Null commands are skipped, so a builder that returns null adds nothing; an empty array also
     * adds nothing.
     */
    public void append(byte[] cmd) {
        if (cmd != null) {
            buffer.write(cmd, 0, cmd.length);
        }
    }

    /**
     * Returns a new copy each time, so later appends do not change an array that was already
     * returned.
     */
    public byte[] getAppendCmds() {
        return buffer.toByteArray();
    }

    public void clear() {
        buffer.reset();
    }

    /**
     * Affects only subclasses that read chartsetName, and only commands built after the call.
     */
    public void setChartsetName(String chartsetName) {
        this.chartsetName = chartsetName;
    }

    public abstract byte[] getHeaderCmd();

    public abstract byte[] getSelfTestCmd();

    public abstract byte[] getCommonSettingCmd(CommonSetting commonSetting);

    public abstract byte[] getTextCmd(TextSetting textSetting, String text, String charset) throws UnsupportedEncodingException;

    public abstract byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting barcodeSetting, String data) throws SdkException;

    public abstract byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) throws SdkException;

    public abstract byte[] getOpenMoneyBoxCmd();

    public abstract byte[] getAllCutCmd();

    public abstract byte[] getHalfCutCmd();

    public abstract byte[] getLFCmd();

    public abstract byte[] getCRCmd();

    public abstract byte[] getLFCRCmd();

    public abstract byte[] getBeepCmd();

    public abstract byte[] getPrintStausCmd(PrintStatusCmd printStatusCmd);
}
