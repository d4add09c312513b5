/*
 * Sends one UDP request that asks a printer, chosen by its MAC, to save a new IP address, subnet
 * mask and gateway, then waits for a single reply. setData stores these fields and sets the port
 * to 1460. run, on its own thread, opens a socket with a 2-second timeout, builds the packet in
 * sendUpdateRequest, sends it through broadcastPacket, and then receiveReply blocks. setData, and
 * setBroadcastAddress if needed, must be called before start(). A missing reply ends in a timeout
 * that run catches and only prints.
 */
package com.printer.poslibrary.ipscan;

import android.util.Log;

import com.printer.poslibrary.utils.FuncUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class IpUpdata extends Thread {
    /**
     * Written into the packet as two big-endian bytes; setData always sets it to 1460, the same
     * port the request goes to.
     */
    private int port;
    private String password;
    //mac地址
    private String[] macBytes;
    /**
     * Text octets from the caller: MAC entries are parsed as hex, the others as decimal, and each
     * entry becomes one byte.
     */
    private String[] ipBytes;
    private String[] subnetMaskBytes;
    private String[] gatewayBytes;
    private DatagramSocket socket;
    // Where the request is sent: the broadcast address, or one host
    private String broadcastAddress = "255.255.255.255";

    public void setData(String[] macBytes, String[] ipBytes, String[] subnetMaskBytes,
                        String[] gatewayBytes, String password) {
        this.macBytes = macBytes;
        this.ipBytes = ipBytes;
        this.subnetMaskBytes = subnetMaskBytes;
        this.gatewayBytes = gatewayBytes;
        this.port = 1460;
        this.password = password;
    }

    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    @Override
    public void run() {

        try {
            Log.i("IpUpdataPrinter", "run: ");
            socket = new DatagramSocket();
            socket.setSoTimeout(2000);
            // Both steps use one socket; a failed send is only printed inside broadcastPacket, so
            // receiveReply still runs and waits.
            sendUpdateRequest();
            receiveReply();

        } catch (IOException e) {
            // Catches the SocketTimeoutException from a printer that does not answer as well as
            // other I/O errors; the caller gets no signal in either case.
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }

        }
    }

    private void receiveReply() throws IOException {
        byte[] receBuf = new byte[1024];
        DatagramPacket recePacket = new DatagramPacket(receBuf, receBuf.length);
        // Blocks up to 2 seconds for one datagram, whose length is only logged.
        socket.receive(recePacket);
        Log.i("IpUpdataPrinter", "receData: " + recePacket.getLength());
    }

    private void sendUpdateRequest() {
        String header = "MP4200SAVE";

        int index = 0;

        byte[] packetBuf = new byte[256];
        byte[] headerBytes = header.getBytes();

        System.arraycopy(headerBytes, 0, packetBuf, 0, headerBytes.length);
        index += headerBytes.length;

        // MAC entries are parsed as hex, so "1A" becomes 0x1A; exactly six are read, and a shorter
        // array throws.
        packetBuf[index++] = parseHexByte(macBytes[0]);
        packetBuf[index++] = parseHexByte(macBytes[1]);
        packetBuf[index++] = parseHexByte(macBytes[2]);
        packetBuf[index++] = parseHexByte(macBytes[3]);
        packetBuf[index++] = parseHexByte(macBytes[4]);
        packetBuf[index++] = parseHexByte(macBytes[5]);

        packetBuf[index++] = 15;
        packetBuf[index++] = 0;

        // Octets are parsed as decimal and cast, so 192 is sent as byte 0xC0; array lengths are
        // not checked, and with four entries each these three loops fill 12 bytes.
        for (String s : ipBytes) {
            Log.d("printerlib", "" + s);
            packetBuf[index++] = (byte) Integer.parseInt(s);
        }
        for (String s : subnetMaskBytes) {
            packetBuf[index++] = (byte) Integer.parseInt(s);
        }
        for (String s : gatewayBytes) {
            packetBuf[index++] = (byte) Integer.parseInt(s);
        }
        // Port 1460 is sent as 0x05 and then 0xB4.
        packetBuf[index++] = ((byte) (port >> 8 & 0xff));
        packetBuf[index++] = ((byte) (port & 0xff));
        // The check byte is always sent as zero.
        byte check = 0;
        packetBuf[index++] = check;

        // Only the first index bytes are sent; with four octets per address that is 10 + 6 + 2 +
        // 12 + 2 + 1 = 33 bytes.
        broadcastPacket(packetBuf, index);
    }

    private void broadcastPacket(byte[] packetBuf, int length) {
        try {
            // The log shows the whole 256-byte buffer, including the unused zero bytes past
            // length.
            Log.i("IpUpdataPrinter", "sendData: " + FuncUtils.ByteArrToHex(packetBuf));
            InetAddress inetAddress = InetAddress.getByName(broadcastAddress);
            DatagramPacket sendPacket = new DatagramPacket(packetBuf, length, inetAddress, 1460);
            socket.setBroadcast(true);
            socket.send(sendPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte parseHexByte(String b) {
        // Values up to FF fit; the cast turns 128-255 into negative bytes with the same bit
        // pattern.
        return (byte) Integer.parseInt(b, 16);
    }

}
