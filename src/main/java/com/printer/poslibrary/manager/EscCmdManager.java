/*
 * Builds one ESC command byte stream through a fluent chain. The constructor creates a Cmd from
 * EscFactory, appends its header command and sets the UTF-8 charset name on it. The set methods
 * only change the text, common, bitmap or barcode setting objects. The add methods read those
 * objects when they are called and append the resulting bytes to cmd, so a setting must be made
 * before the add call it should affect. build returns the bytes collected so far.
 */
package com.printer.poslibrary.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.printer.poslibrary.bean.Position;
import com.printer.poslibrary.cmd.Cmd;
import com.printer.poslibrary.cmd.EscFactory;
import com.printer.poslibrary.enumerate.BarcodeStringPosition;
import com.printer.poslibrary.enumerate.BarcodeType;
import com.printer.poslibrary.enumerate.BmpPrintMode;
import com.printer.poslibrary.enumerate.ESCBarcodeFontTypeEnum;
import com.printer.poslibrary.enumerate.ESCFontTypeEnum;
import com.printer.poslibrary.enumerate.SettingEnum;
import com.printer.poslibrary.exception.SdkException;
import com.printer.poslibrary.setting.BarcodeSetting;
import com.printer.poslibrary.setting.BitmapSetting;
import com.printer.poslibrary.setting.CommonSetting;
import com.printer.poslibrary.setting.TextSetting;
import com.printer.poslibrary.utils.PrintStatusCmd;

import java.io.UnsupportedEncodingException;

public class EscCmdManager {
    /**
     * Accumulates every appended command in call order; build returns its contents.
     */
    private Cmd cmd;
    /**
     * Charset passed to getTextCmd in addText; only setTextChartSet changes it after construction.
     */
    private String charset="UTF-8";
    private TextSetting textSetting;
    private CommonSetting commonSetting;
    private BitmapSetting bitmapSetting;
    private BarcodeSetting barcodeSetting;


    public EscCmdManager(){
        cmd = new EscFactory().create();

        cmd.append(cmd.getHeaderCmd());
        // The Cmd's own charset name is set only here, so a later setTextChartSet does not change
        // it.
        cmd.setChartsetName(charset);

        textSetting=new TextSetting();
        commonSetting=new CommonSetting();
        bitmapSetting = new BitmapSetting();
        barcodeSetting=new BarcodeSetting();
    }


    public EscCmdManager selftestPage(){
        cmd.append(cmd.getSelfTestCmd());
        return this;
    }

    /**
     * Clears the buffer and replaces the text, common and bitmap settings. barcodeSetting is kept,
     * so barcode and QR options set before a reset still apply afterwards. The header from the
     * constructor is not appended again.
     */
    public EscCmdManager resetCommand(){
        cmd.clear();
        textSetting=new TextSetting();
        commonSetting=new CommonSetting();
        bitmapSetting = new BitmapSetting();
        return this;
    }
    public EscCmdManager setTextChartSet(String chart) {
        charset = chart;
        return this;
    }

    public EscCmdManager setBcTextPosition(BarcodeStringPosition position){
           barcodeSetting.setBarcodeStringPosition(position);
        return this;
    }

    public EscCmdManager setBcWideAndHeight(int wide,int height){
        barcodeSetting.setBarcodeWidth(wide);
        barcodeSetting.setHeightInDot(height);
        return this;
     }

    public EscCmdManager setBcFont(ESCBarcodeFontTypeEnum font){
        barcodeSetting.setEscBarcodFont(font);
        return this;
    }

    /**
     * The common settings (alignment, line spacing) are appended first. If getBarcodeCmd throws,
     * the exception is only printed, so the buffer holds the settings but no barcode and the chain
     * continues.
     */
    public EscCmdManager addBarcode(BarcodeType codeType,String databytes){
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        try {
            cmd.append(cmd.getBarcodeCmd(codeType,barcodeSetting,databytes));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return this;
    }

    public EscCmdManager addQrCode(String DataString,int dotSize){
        try {
            // The dot size is stored in the shared barcodeSetting, so it stays in effect for later
            // QR and barcode calls.
            barcodeSetting.setQrcodeDotSize(dotSize);
            // Unlike addBarcode, this appends no common-setting command first, so the QR code uses
            // whatever alignment was last sent to the printer.
            cmd.append(cmd.getBarcodeCmd(BarcodeType.QR_CODE,barcodeSetting,DataString));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * These three alignment methods store 0, 1 or 2 in commonSetting. That value is sent before
     * barcodes and bitmaps; text alignment is set separately through setTextAlign.
     */
    public EscCmdManager setAlignLeft(){
        commonSetting.setAlign(0);
        return this;
    }

    public EscCmdManager setAlignCenter(){
        commonSetting.setAlign(1);
        return this;
    }

    public EscCmdManager setAlignRight(){
        commonSetting.setAlign(2);
        return this;
    }



    public EscCmdManager setTextFont(ESCFontTypeEnum fonttype){
        textSetting.setEscFontType(fonttype);
        return this;
    }


    public EscCmdManager setBmpCmdMode(BmpPrintMode mode){
        bitmapSetting.setBmpPrintMode(mode);
        return this;
    }

    /**
     * The argument is multiplied by 8 before it is stored. For example, 48 gives 384, the same
     * width as setBmp58Width, and 72 gives 576, the same as setBmp80Width.
     */
    public EscCmdManager setBmpLimitWidth(int dots){
        bitmapSetting.setBimtapLimitWidth(dots*8);
        return this;
    }

    public EscCmdManager setBmp58Width(){
        bitmapSetting.setBimtapLimitWidth(8 * 48);
        return this;
    }

    public EscCmdManager setBmp80Width(){
        bitmapSetting.setBimtapLimitWidth(8 * 72);
        return this;
    }



    /**
     * Appends the common settings and then the bitmap, limited by bitmapSetting. On SdkException
     * only the settings end up in the buffer.
     */
    public EscCmdManager addBmp(Bitmap bmp){
        cmd.append(cmd.getCommonSettingCmd(commonSetting));
        try {
            cmd.append(cmd.getBitmapCmd(bitmapSetting,bmp));
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return this;
    }



    public EscCmdManager setTextAlign(int align){
        textSetting.setAlign(align);
        return this;
    }

    public EscCmdManager setTextBold(boolean isOpen){
        if(isOpen){
            textSetting.setBold(SettingEnum.Enable);
        }else{
            textSetting.setBold(SettingEnum.Disable);
        }
        return this;
    }

    public EscCmdManager setTextUnderLine(boolean isOpen){
        if(isOpen){
            textSetting.setUnderline(SettingEnum.Enable);
        }else{
            textSetting.setUnderline(SettingEnum.Disable);
        }

        return this;
    }
    public EscCmdManager setTextAntiWhite(boolean isOpen){
        if(isOpen){
            textSetting.setIsAntiWhite(SettingEnum.Enable);
        }else{
            textSetting.setIsAntiWhite(SettingEnum.Disable);
        }

        return this;
    }


    /**
     * The first flag controls double height and the second controls double width; each one sets
     * Enable or Disable explicitly.
     */
    public EscCmdManager setTextFontDoubleWidthHeight(boolean highEnable,boolean withEnable){
        if(highEnable){
            textSetting.setDoubleHeight(SettingEnum.Enable);
        }else{
            textSetting.setDoubleHeight(SettingEnum.Disable);
        }

        if(withEnable){
            textSetting.setDoubleWidth(SettingEnum.Enable);
        }else{
            textSetting.setDoubleWidth(SettingEnum.Disable);
        }

        return this;
    }



    public EscCmdManager setTextSmallFont(boolean isOpen){
        if(isOpen){
            textSetting.setIsEscSmallCharactor(SettingEnum.Enable);
        }else{
            textSetting.setIsEscSmallCharactor(SettingEnum.Disable);
        }
        return this;
    }

    public EscCmdManager setTxtLineSpacing(int spacing){
        commonSetting.setEscLineSpacing(spacing);
        return this;
    }

    /**
     * Stores a new Position in textSetting; it is used by later addText calls.
     */
    public EscCmdManager setTxtPrintPosition(int curX,int curY){
        Position position=new Position(curX,curY);
        textSetting.setTxtPrintPosition(position);
        return this;
    }

    public EscCmdManager addText(String text){
        // Null or empty text appends nothing, not even the text style settings.
        if(TextUtils.isEmpty(text)){
            return this;
        }

        try {
            // On an unsupported charset the exception is printed and nothing is appended for this
            // text.
            cmd.append(cmd.getTextCmd(textSetting,text,charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return this;
    }

    public EscCmdManager openCashBox(){
        cmd.append(cmd.getOpenMoneyBoxCmd());
        return this;
    }

    public EscCmdManager addAllCutter(){
        cmd.append(cmd.getAllCutCmd());
        return this;
    }

    public EscCmdManager addHalfCutter(){
        cmd.append(cmd.getHalfCutCmd());
        return this;
    }

    public EscCmdManager addLFCmd(){
        cmd.append(cmd.getLFCmd());
        return this;
    }

    public EscCmdManager addCRCmd(){
        cmd.append(cmd.getCRCmd());
        return this;
    }

    public EscCmdManager addLFCRCmd(){
        cmd.append(cmd.getLFCRCmd());
        return this;
    }

    public EscCmdManager beepTest(){
        cmd.append(cmd.getBeepCmd());
        return this;
    }

    public  EscCmdManager getPrintStauts(PrintStatusCmd printerStatus){
        cmd.append(cmd.getPrintStausCmd(printerStatus));
        return this;
    }

    /**
     * Appends the same LF+CR command as addLFCRCmd.
     */
    public EscCmdManager addLineFeed(){
        cmd.append(cmd.getLFCRCmd());
        return this;
    }

    /**
     * Appends one LF+CR per count, so zero or a negative count appends nothing.
     */
    public EscCmdManager addMutiLineFeeds(int lineGrands){
        for(int i=0;i<lineGrands;i++){
            cmd.append(cmd.getLFCRCmd());
        }
        return this;
    }


    /**
     * Returns what cmd has accumulated; this method does not clear it, so build after more calls
     * includes the earlier commands too.
     */
    public byte[] build(){
        return  cmd.getAppendCmds();
    }

}
