/*
 * Holds the IP and port of a network printer; toString joins them with a colon, as in host:9100.
 */
package com.printer.poslibrary.bean;

/**
 * A network printer's address.
 */
public class WiFiConfigBean {
    public final String ip;
    public final int port;

    public WiFiConfigBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
