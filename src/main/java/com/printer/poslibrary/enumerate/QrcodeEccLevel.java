/*
 * Four QR code error correction levels: L, M, Q and H.
 */
package com.printer.poslibrary.enumerate;

public enum QrcodeEccLevel {
	L,M,Q,H
}
