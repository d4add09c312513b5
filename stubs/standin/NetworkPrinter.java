/*
 * Stand-in for a network receipt printer: a device, not rebuilt here, only a plain stand-in that
 * lets the library's code run on this machine. It binds to 127.0.0.1 alone.
 * - TCP print port (default 9100): prints every chunk that it receives as hex, and answers a
 *   real-time status request DLE EOT n (10 04 n) with its status byte, 0x12 (ready, nothing wrong).
 * - UDP port 1460: answers the network search "RTNETSEARCH" with a "RTNETFOUND" packet, and prints
 *   the "MP4200SAVE" IP change that it is asked for, with a brief answer.
 * Run it: java stubs/standin/NetworkPrinter.java [port]; tests use it in-process.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkPrinter implements Closeable {
    public static final int SEARCH_PORT = 1460;
    public static final String MODEL = "POS80";
    public static final byte[] MAC = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};
    // The printer's state, as its status byte: 0x12 is ready with nothing wrong
    public volatile int status = 0x12;
    private final ServerSocket server;
    private DatagramSocket search;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        NetworkPrinter printer = new NetworkPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9100).withSearch();
        System.out.println("Stand-in printer on 127.0.0.1:" + printer.getPort() + ", search on UDP " + SEARCH_PORT);
        Thread.currentThread().join();
    }

    public NetworkPrinter(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        start(this::accept);
    }

    // Also answers the network search and the IP change on UDP port 1460
    public NetworkPrinter withSearch() throws IOException {
        search = new DatagramSocket(SEARCH_PORT, InetAddress.getLoopbackAddress());
        start(this::answerSearch);
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    // Every byte printed so far
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (search != null) {
            search.close();
        }
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                start(() -> serve(client));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                synchronized (this) {
                    received.write(buffer, 0, count);
                }
                System.out.println("print: " + hex(buffer, 0, count));
                for (int i = 0; i + 2 < count; i++) {
                    // This answers every n with the one status byte; an ESC/POS printer returns a
                    // different status byte for each n from 1 to 4.
                    if (buffer[i] == 0x10 && buffer[i + 1] == 0x04) {
                        out.write(status);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the connection ended
        }
        clients.remove(client);
    }

    private void answerSearch() {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                search.receive(packet);
                String text = new String(buffer, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
                byte[] reply;
                if (text.startsWith("RTNETSEARCH")) {
                    reply = found();
                } else if (text.startsWith("MP4200SAVE")) {
                    System.out.println("IP change: MAC " + hex(buffer, 10, 6) + ", IP " + quad(buffer, 18) + ", mask "
                            + quad(buffer, 22) + ", gateway " + quad(buffer, 26)
                            + ", port " + ((buffer[30] & 0xFF) << 8 | buffer[31] & 0xFF));
                    reply = "MP4200SAVEOK".getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    continue;
                }
                search.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed
        }
    }

    // "RTNETFOUND", the model's length and name, the firmware version's length and text, the MAC,
    // IP, mask, port 9100 and the DHCP flag
    private static byte[] found() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RTNETFOUND".getBytes(StandardCharsets.ISO_8859_1));
        out.write(MODEL.length());
        out.writeBytes(MODEL.getBytes(StandardCharsets.ISO_8859_1));
        out.write(3);
        out.writeBytes("1.0".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(MAC);
        out.writeBytes(new byte[]{127, 0, 0, 1, (byte) 255, 0, 0, 0, 0x23, (byte) 0x8C, 1});
        return out.toByteArray();
    }

    private static String quad(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) + "." + (bytes[offset + 1] & 0xFF) + "." + (bytes[offset + 2] & 0xFF) + "." + (bytes[offset + 3] & 0xFF);
    }

    private static String hex(byte[] bytes, int offset, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            builder.append(String.format("%02X ", bytes[i]));
        }
        return builder.toString().trim();
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "stand-in printer");
        thread.setDaemon(true);
        thread.start();
    }
}
