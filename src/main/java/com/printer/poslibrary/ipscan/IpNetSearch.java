/*
 * Finds network printers over UDP on its own thread. run sends a search datagram to port 1460
 * three times, and after each send it collects replies until two seconds pass with none.
 * parseResponse checks each reply for the found tag, drops IPs already seen, and decodes the
 * model, DHCP flag and MAC into a DeviceBean kept in one list shared by all rounds. Subclasses get
 * onSearchStart before the socket opens, then either onSearchFinish with the whole list or
 * onSearchError if an IOException ends the search.
 */
package com.printer.poslibrary.ipscan;

import android.util.Log;

import com.printer.poslibrary.utils.FuncUtils;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * usage:
 * 1.new IpNetSearch
 * 2.implement onSearchStart() (optional)
 * 3.implement onSearchFinish()  while you have found something , handle it
 */

public abstract class IpNetSearch extends Thread {

    /**
     * Byte count of the tag that starts each valid reply; the device fields are read starting
     * right after it.
     */
    private int foundTagLength = "RTNETFOUND".length();
    private DatagramSocket socket;
    /**
     * Filled by parseResponse across all three rounds and passed whole to onSearchFinish.
     */
    private List<DeviceBean> devices;
    // Where the search is sent: the broadcast address, or one host
    private String broadcastAddress = "255.255.255.255";

    protected IpNetSearch() {
        super();
        devices = new ArrayList<>();
    }

    /**
     * Call before start(), since run reads the address once; a single host address sends the
     * search to that printer only.
     */
    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    @Override
    public void run() {
        try {
            onSearchStart();
            byte[] sendBuf;
            byte[] receBuf;

            socket = new DatagramSocket();
            // Each receive blocks at most 2000 ms, and this timeout is what ends a round of
            // listening.
            socket.setSoTimeout(2000);
            sendBuf = new byte[1024];
            receBuf = new byte[1024];
            InetAddress inetAddress = InetAddress.getByName(broadcastAddress);

            // The 1024-byte buffer only fills the constructor; setData inside the loop replaces it
            // with the search string and sets the length to match.
            DatagramPacket sendPacket = new DatagramPacket(
                    sendBuf, sendBuf.length, inetAddress, 1460);

            int repeat_times = 3;

            // Each round sends the search again, so printers that already answered answer again;
            // parseResponse skips IPs already in the list.
            for (int i = 0; i < repeat_times; i++) {
                sendPacket.setData("RTNETSEARCH".getBytes());
                socket.setBroadcast(true);
                socket.send(sendPacket);
                DatagramPacket recePacket = new DatagramPacket(receBuf, receBuf.length);
                //循环接收接口发过来的局域网打印单元信息
                int count = 200;
                try {
                    // At most 200 replies are read per round; the loop normally ends sooner, when
                    // a receive times out.
                    while (count-- > 0) {
                        // receive shrinks the packet length to the size of the last datagram, so
                        // resetting the data restores the full 1024-byte capacity before the next
                        // receive.
                        recePacket.setData(receBuf);
                        socket.receive(recePacket);
                        parseResponse(recePacket, receBuf); //解析接收到的数据
                    }
                } catch (SocketTimeoutException e) {
                    //打开的套字节等待指定时间，结束接收
                }
                Log.i("IpNetPrint", "IpScanner finished @" + i);
            }

            // Reached only if all three rounds finish without an IOException; the list holds each
            // distinct IP once, in order of first reply.
            onSearchFinish(devices);
        } catch (IOException e) {
            // A bad address, failed send or socket error skips onSearchFinish, and the subclass
            // gets only the exception message.
            e.printStackTrace();
            onSearchError(e.getMessage());
        } finally {
            // socket stays null if the DatagramSocket constructor failed, so the check prevents
            // calling close on null.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * 解析接收到的信息
     */
    private void parseResponse(DatagramPacket recePacket, byte[] rInfo) {
        if (rInfo.length < 1000) {
            return;
        }
        // Parsing reads the shared receive buffer, so bytes 0-9 must match the found tag for the
        // reply to count.
        if (recePacket.getLength() > 0) {
            byte[] tagBuf = new byte[foundTagLength];
            System.arraycopy(rInfo, 0, tagBuf, 0, foundTagLength);

            String tag = new String(tagBuf);
            if (tag != null && tag.equals("RTNETFOUND")) {
                // The sender's address becomes the device IP; no IP field is read from the
                // payload.
                String deviceIp = recePacket.getAddress().getHostAddress();

                //IP去重,防止接收多次数据导致IP添加多次
                if (devices.size() > 0) {//判断是否已经存在过该IP了
                    // The first match ends parsing, so each IP is stored only once across all
                    // replies and rounds.
                    for (DeviceBean bean : devices) {
                        if (bean.getDeviceIp().equals(deviceIp)) {
                            Log.d("IpNetPrint", "IP add before");
                            return;
                        }
                    }
                }

                DeviceBean deviceBean = new DeviceBean();

                int offset = foundTagLength;

                // After the tag comes a length byte, that many model bytes, a second length byte
                // with its field, then the 6-byte MAC; a model length of 5 puts the model at bytes
                // 11-15 and the second length at byte 16.
                byte length = rInfo[offset];// device model  名称长度
                // Masking reads the length as 0-255 rather than as a negative byte.
                int lengthInt = length & 0xff;
                byte[] modelBuf = new byte[lengthInt];
                System.arraycopy(rInfo, offset + 1, modelBuf, 0, lengthInt);
                String deviceModel = FuncUtils.getByteArr2Str(modelBuf);//获取modeBuf的字符串
                deviceBean.setDeviceModel(deviceModel); //设置名称

                offset += lengthInt + 1;

                // offset now points at the second length byte; the field it sizes is skipped, not
                // decoded.
                int len = rInfo[offset] & 0xff;
                deviceBean.setDeviceIp(deviceIp);
                // The port is set to 9100 here, not read from the reply.
                deviceBean.setDevicePort(9100);

                // DHCP 是否启动
                boolean isDhcpEnable = rInfo[offset + len + 17] != 0;
                // The DHCP flag lies 17 bytes past the end of the second field; with offset 16 and
                // len 0 it is byte 33, and any nonzero value means enabled.
                deviceBean.setDHCPEnable(isDhcpEnable);

                // Skips the length byte and its field, so with offset 16 and len 0 the MAC starts
                // at byte 17.
                offset += len + 1;

                //MAC地址
                byte[] mac = new byte[6];
                System.arraycopy(rInfo, offset, mac, 0, 6);
                StringBuilder macString = new StringBuilder("");
                for (int i = 0; i < mac.length; i++) {
                    // %02X prints each byte as two uppercase hex digits, with negative bytes shown
                    // as their unsigned value, so 0x00, 0x1A, 0xFF give 00-1A-FF.
                    macString.append(String.format("%02X", mac[i]));
                    if (i != mac.length - 1) {
                        macString.append("-");
                    }
                }
                deviceBean.setMacAddress(macString.toString());
                devices.add(deviceBean);
            }
        }
    }

    /**
     * 开始搜索
     */
    public abstract void onSearchStart();

    /**
     * 返回搜索有结果
     */
    public abstract void onSearchFinish(List devices);

    /**
     * 返回错误信息
     */
    public abstract void onSearchError(String message);

    /**
     * Serializable record of one discovered printer, identified by its IP alone.
     */
    public static class DeviceBean implements Serializable {
        String deviceIp;    //打印单元IP
        int devicePort;     //打印单元port
        String macAddress;  //打印单元MAC
        boolean dhcpEnable;

        String deviceModel; //打印单元model

        /**
         * Equality and hashing use only deviceIp, which matches the IP check in parseResponse;
         * deviceIp must be set before either is called.
         */
        @Override
        public int hashCode() {
            return deviceIp.hashCode();

        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DeviceBean) {
                return deviceIp.equals(((DeviceBean) obj).getDeviceIp());
            }
            // Here obj is not a DeviceBean, so the identity check in Object.equals always gives
            // false.
            return super.equals(obj);
        }

        public String getDeviceIp() {
            return deviceIp;
        }

        public int getDevicePort() {
            return devicePort;
        }


        public String getMacAddress() {
            return macAddress;
        }

        public boolean isDHCPEnable() {
            return dhcpEnable;
        }


        public void setDeviceIp(String deviceIp) {
            this.deviceIp = deviceIp;
        }

        public void setDevicePort(int devicePort) {
            this.devicePort = devicePort;
        }


        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setDHCPEnable(boolean isDHCPEnable) {
            this.dhcpEnable = isDHCPEnable;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }
    }
}
