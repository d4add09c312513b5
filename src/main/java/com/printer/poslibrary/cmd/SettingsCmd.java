package com.printer.poslibrary.cmd;

import android.net.wifi.ScanResult;

import com.printer.poslibrary.enumerate.WiFiModeEnum;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The printer's network settings. Each frame is 1F 1B 1F, a code letter, the terminal type byte,
 * then the values:
 * <ul>
 * <li>'D' DHCP: 1 on, 0 off;</li>
 * <li>'I' static IP: 4 bytes each of ip, mask and gateway;</li>
 * <li>'W' WiFi: the mode (STA 0, AP 1), the security (WPA2 3, WPA 2, WEP 1, open 0), the SSID's
 * length and UTF-8 bytes, the password's length and UTF-8 bytes.</li>
 * </ul>
 */
public class SettingsCmd {

    public static byte[] setWifiParam(ScanResult scanResult, String password, WiFiModeEnum wiFiModeEnum, int terminalType) {
        ByteArrayOutputStream out = frame('W', terminalType);
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        // WPA2 is tested first, as its name also contains WPA; null capabilities count as open.
        int security = capabilities.contains("WPA2") ? 3 : capabilities.contains("WPA") ? 2 : capabilities.contains("WEP") ? 1 : 0;
        out.write(wiFiModeEnum == WiFiModeEnum.AP ? 1 : 0);
        out.write(security);
        // Each length is one byte, so the SSID and password must stay under 256 UTF-8 bytes.
        text(out, scanResult.SSID);
        // A null password goes as length 0.
        text(out, password);
        return out.toByteArray();
    }

    public static byte[] setDhcp(boolean open, int terminalType) {
        ByteArrayOutputStream out = frame('D', terminalType);
        out.write(open ? 1 : 0);
        return out.toByteArray();
    }

    public static byte[] setStaticIp(String ip, String mask, String gateway, int terminalType) {
        ByteArrayOutputStream out = frame('I', terminalType);
        for (String address : new String[]{ip, mask, gateway}) {
            for (String part : address.split("\\.")) {
                out.write(Integer.parseInt(part.trim()));
            }
        }
        return out.toByteArray();
    }

    private static ByteArrayOutputStream frame(char code, int terminalType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1F);
        out.write(0x1B);
        out.write(0x1F);
        out.write(code);
        // Written as one byte: only its low 8 bits are sent.
        out.write(terminalType);
        return out;
    }

    private static void text(ByteArrayOutputStream out, String value) {
        byte[] data = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }
}
