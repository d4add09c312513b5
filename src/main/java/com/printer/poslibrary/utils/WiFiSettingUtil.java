package com.printer.poslibrary.utils;

import android.net.wifi.ScanResult;

import com.printer.poslibrary.cmd.SettingsCmd;
import com.printer.poslibrary.enumerate.WiFiModeEnum;

/**wifi有关的配置*/
public class WiFiSettingUtil {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final WiFiSettingUtil instance=new WiFiSettingUtil();
    public static WiFiSettingUtil getInstance(){
        return instance;
    }
    private WiFiSettingUtil(){

    }

    /**
     * 设置wifi参数
     * @param scanResult 扫描的结果
     * @param psw 密码
     * @param wiFiModeEnum 信号下的加密方式
     * @param terminalType  终端类型
     */
    public byte[] setWiFiParam(ScanResult scanResult, String psw,WiFiModeEnum wiFiModeEnum,int terminalType){
       // Returns command bytes only; nothing is sent to a printer here, and the caller must write
       // them.
       return SettingsCmd.setWifiParam(scanResult,psw,wiFiModeEnum,terminalType);
    }

    /**
     * 设置wifi参数
     * @param scanResult 扫描的结果
     * @param psw 密码
     * @param wiFiModeEnum 信号下的加密方式
     */
    public byte[] setWiFiParam(ScanResult scanResult, String psw,WiFiModeEnum wiFiModeEnum){
        // Terminal type defaults to 1; use the four-argument overload for other types.
        return SettingsCmd.setWifiParam(scanResult,psw,wiFiModeEnum,1);
    }


    /**
     * 设置DHCP
     * @param terminalType  终端类型
     */
    public byte[] setDHCP(boolean isUseDHCP,int terminalType){
        return SettingsCmd.setDhcp(isUseDHCP,terminalType);
    }


    /**
     * 设置DHCP
     */
    public byte[] setDHCP(boolean isUseDHCP){
        // Same default terminal type 1 as the other overloads.
        return setDHCP(isUseDHCP,1);
    }

    /**
     * 设置静态Ip
     * @param terminalType  终端类型
     */
    public byte[] setStaticIP(String ip,String mask,String gateWay,int terminalType){
        return SettingsCmd.setStaticIp(ip,mask,gateWay,terminalType);
    }

    /**
     * 设置静态Ip
     */
    public byte[] setStaticIP(String ip,String mask,String gateWay){
        // Uses terminal type 1; strings are passed through without checks in this class.
        return  setStaticIP(ip,mask,gateWay,1);
    }
}
