package com.printer.poslibrary;

import com.printer.poslibrary.ipscan.IpNetSearch;
import com.printer.poslibrary.ipscan.IpUpdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import standin.NetworkPrinter;

import static com.printer.poslibrary.RecordingManager.hex;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IpScanTest {

    /**
     * IpNetSearch runs as a thread here: start() begins the search and join() waits for it. The
     * callbacks write these fields on the search thread, and join returning is what makes those
     * writes visible to the test.
     */
    static class Search extends IpNetSearch {
        String events = "";
        List<?> found;

        public void onSearchStart() {
            events += "start ";
        }

        public void onSearchFinish(List devices) {
            events += "finish";
            found = devices;
        }

        public void onSearchError(String message) {
            events += "error " + message;
        }

        Search searchAt(String address) throws InterruptedException {
            setBroadcastAddress(address);
            start();
            // Waits at most 15 s; if the search is still running then, the assertions see only the
            // events recorded so far.
            join(15000);
            return this;
        }
    }

    @Test
    public void searchFindsTheStandIn() throws Exception {
        Search search;
        try (NetworkPrinter printer = new NetworkPrinter(0).withSearch()) {
            search = new Search().searchAt("127.0.0.1");
        }
        assertEquals("start finish", search.events);
        assertEquals(1, search.found.size());
        IpNetSearch.DeviceBean device = (IpNetSearch.DeviceBean) search.found.get(0);
        assertEquals(Arrays.asList("127.0.0.1", 9100, NetworkPrinter.MODEL, "AA-BB-CC-DD-EE-FF", true),
                Arrays.asList(device.getDeviceIp(), device.getDevicePort(), device.getDeviceModel(), device.getMacAddress(), device.isDHCPEnable()));

        Search nothing = new Search().searchAt("127.0.0.1");
        assertEquals("start finish", nothing.events);
        assertEquals(0, nothing.found.size());
    }

    @Test
    public void ipChangeRequest() throws Exception {
        // Plays the printer's side on the search port, with a 5 s receive timeout so a missing
        // datagram fails the test instead of hanging it.
        try (DatagramSocket printer = new DatagramSocket(NetworkPrinter.SEARCH_PORT, InetAddress.getLoopbackAddress())) {
            printer.setSoTimeout(5000);
            IpUpdata update = new IpUpdata();
            update.setData("AA-BB-CC-DD-EE-FF".split("-"), "192.168.1.20".split("\\."), "255.255.255.0".split("\\."),
                    "192.168.1.1".split("\\."), "");
            update.setBroadcastAddress("127.0.0.1");
            update.start();
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            printer.receive(packet);
            assertEquals("4D 50 34 32 30 30 53 41 56 45 AA BB CC DD EE FF 0F 00 C0 A8 01 14 FF FF FF 00 C0 A8 01 01 05 B4 00",
                    hex(Arrays.copyOf(packet.getData(), packet.getLength())));
            // A one-byte reply to the sender's own address lets the update thread finish; join
            // then waits up to 5 s for it.
            printer.send(new DatagramPacket(new byte[]{1}, 1, packet.getSocketAddress()));
            update.join(5000);
        }
    }
}
