/*
 * Sends a file to the printer through PosManager as one framed transfer. The frame starts with a
 * six-byte header: two fixed bytes, then the file length in big-endian order. The file bytes
 * follow, and the whole frame is cut into 256-byte packets written asynchronously with short
 * pauses. Everything runs on the calling thread, which stays blocked through the sleeps. An
 * optional OnUpdateListener gets progress, then onFinish once the count reaches the total. It gets
 * onError for an empty path, a lost connection, a read failure or an interrupted pause.
 */
package com.printer.poslibrary.utils;

import android.text.TextUtils;

import com.printer.poslibrary.manager.PosManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateUtils {
	private static String defaultText = "";
	private boolean active = true;
	/**
	 * Optional; each callback below is skipped when it is null.
	 */
	private OnUpdateListener listener;

	/**
	 * 进度监听接口
	 */
	public interface OnUpdateListener {
		//发送过程中
		void onUpdate(int nowSize, int maxSize);
		//发送完成
		void onFinish();
		//失败
		void onError();
	}

	public void sendFileToPrinter(PosManager posManager, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		sendPackets(posManager,filePath);
	}

	private void sendPackets(PosManager posManager, String filePath) {
		try {
			// A printer that is not connected would drop every packet
			if (!posManager.isPrinterConncect()) {
				throw new IOException("Printer not connected");
			}
			byte[] dataOut = readFile(filePath);
			byte[] readData = new byte[(dataOut.length + 6)];
			readData[0] = 31;
			readData[1] = 117;
			int realFileLen = dataOut.length;
			// Length split high byte first: a 600-byte file gives 0, 0, 2, 88.
			readData[2] = (byte) ((realFileLen >> 24) & 0xff);
			readData[3] = (byte) ((realFileLen >> 16) & 0xff);
			readData[4] = (byte) ((realFileLen >> 8) & 0xff);
			readData[5] = (byte) ((realFileLen >> 0) & 0xff);
			for (int i = 0; i < dataOut.length; i++) {
				readData[i + 6] = dataOut[i];
			}
			int chunkLen = 256;
			int total_len = readData.length;
			// For a 600-byte file the frame is 606 bytes. That gives two full packets covering
			// bytes 0–511 and a last packet of 94 bytes.
			int total_index = total_len / chunkLen;
			int lastlength = total_len % chunkLen;
			for (int j = 0; j < total_index; j++) {
				byte[] subPacket = new byte[chunkLen];
				for (int k = 0; k < chunkLen; k++) {
					subPacket[k] = readData[chunkLen * j + k];
				}
				posManager.writeAsync(subPacket);

				// Reports the start offset of the packet just written (0, 256, …), so it stays
				// below the total until the last packet.
				notifyProgress(chunkLen*j,total_len);
				Thread.sleep(20);
			}

			byte[] subPacket = new byte[lastlength];
			for (int i = 0; i < subPacket.length; i++) {
				subPacket[i] = readData[chunkLen * total_index + i];
			}
			posManager.writeAsync(subPacket);

			// This call passes the full frame length, which is what makes notifyProgress fire
			// onFinish.
			notifyProgress(chunkLen * total_index + subPacket.length,total_len);
			Thread.sleep(100);
		} catch (Exception e) {
			if(listener!=null){
				listener.onError();
			}
			e.printStackTrace();
		}
	}

	private byte[] readFile(String fullFileName) throws IOException {
		try (InputStream inputStream = new FileInputStream(fullFileName)) {
			return readStream(inputStream);
		}
	}

	private byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[0x1000];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return outStream.toByteArray();
	}

	public OnUpdateListener getOnUpdateListener() {
		return listener;
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * onFinish fires only when now equals max, after a 20 ms pause; if that pause is interrupted,
	 * onError is sent instead.
	 */
	private synchronized void notifyProgress(int now, int max) {
		if (listener == null) {
			return;
		}
		this.listener.onUpdate(now,max);
		if(now==max){
			try {
				Thread.sleep(20);
				listener.onFinish();
			} catch (InterruptedException e) {
				e.printStackTrace();
				listener.onError();
			}
		}
	}

}
