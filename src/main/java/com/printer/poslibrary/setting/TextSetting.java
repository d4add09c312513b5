/*
 * Collects the style for a run of text: an alignment number, a font choice, a print position and
 * six SettingEnum switches for small characters, bold, underline, anti-white, double width and
 * double height. Each field has a getter and a setter that store the value unchecked.
 */
package com.printer.poslibrary.setting;

import com.printer.poslibrary.bean.Position;
import com.printer.poslibrary.enumerate.ESCFontTypeEnum;
import com.printer.poslibrary.enumerate.SettingEnum;

/**
 * Text style; NoSetting, null or -1 sends nothing for that style.
 */
public class TextSetting {
    /**
     * Starts at -1, the unset value; it is separate from CommonSetting's align field, which has
     * the same -1 default, so the two can hold different values.
     */
    private int align = -1;
    /**
     * The font and the position both start null, and neither setter rejects null, so either can be
     * cleared back after being set.
     */
    private ESCFontTypeEnum escFontType;
    /**
     * Every switch starts at NoSetting, so a freshly built TextSetting carries no style until
     * individual setters are called.
     */
    private SettingEnum isEscSmallCharactor = SettingEnum.NoSetting;
    private SettingEnum bold = SettingEnum.NoSetting;
    private SettingEnum underline = SettingEnum.NoSetting;
    private SettingEnum isAntiWhite = SettingEnum.NoSetting;
    private SettingEnum doubleWidth = SettingEnum.NoSetting;
    private SettingEnum doubleHeight = SettingEnum.NoSetting;
    private Position txtPrintPosition;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public ESCFontTypeEnum getEscFontType() {
        return escFontType;
    }

    public void setEscFontType(ESCFontTypeEnum escFontType) {
        this.escFontType = escFontType;
    }

    public SettingEnum getIsEscSmallCharactor() {
        return isEscSmallCharactor;
    }

    public void setIsEscSmallCharactor(SettingEnum isEscSmallCharactor) {
        this.isEscSmallCharactor = isEscSmallCharactor;
    }

    public SettingEnum getBold() {
        return bold;
    }

    public void setBold(SettingEnum bold) {
        this.bold = bold;
    }

    public SettingEnum getUnderline() {
        return underline;
    }

    public void setUnderline(SettingEnum underline) {
        this.underline = underline;
    }

    public SettingEnum getIsAntiWhite() {
        return isAntiWhite;
    }

    public void setIsAntiWhite(SettingEnum isAntiWhite) {
        this.isAntiWhite = isAntiWhite;
    }

    public SettingEnum getDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(SettingEnum doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public SettingEnum getDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(SettingEnum doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public Position getTxtPrintPosition() {
        return txtPrintPosition;
    }

    public void setTxtPrintPosition(Position txtPrintPosition) {
        this.txtPrintPosition = txtPrintPosition;
    }
}
