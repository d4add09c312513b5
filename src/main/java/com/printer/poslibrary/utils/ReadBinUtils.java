/*
 * Loads a whole file, from a path or from the app's assets, and writes it to a PosPrinter a given
 * number of times, pausing a set delay between writes. Each send call stores the printer, data,
 * listener, delay and repeat count in shared fields, then posts writeTask. writeTask queues
 * MSG_WRITE while the count is above zero, and the handler checks the connection before calling
 * writeChunk. writeChunk writes, decrements the count and reposts writeTask after the delay. Once
 * the count reaches zero, progress and completion messages follow. The single instance holds one
 * transfer at a time, so a new send replaces the previous one's state.
 */
package com.printer.poslibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.printer.poslibrary.enumerate.ConnectStateEnum;
import com.printer.poslibrary.printer.PosPrinter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>读取文件下发打印机utils</p>
 */
public class ReadBinUtils {

    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    private static ReadBinUtils instance;
    private ReadBinUtils() {
    }
    public static ReadBinUtils getInstance(){
        if(instance==null){
            synchronized (ReadBinUtils.class){
                if(instance==null){
                    instance=new ReadBinUtils();
                }
            }
        }
        return instance;
    }


    private PosPrinter printer;
    /**
     * File bytes of the current transfer, written whole on every repeat.
     */
    byte[] data;
    /**
     * Listener of the latest send call; handler messages read this field, not the listener of the
     * call that queued them.
     */
    IReadBinListen listener;

    //重复发送次数
    private int repeatCount=1;

    /**
     * Message codes handled below.
     */
    private static final int MSG_WRITE=1;
    private static final int MSG_PROGRESS=2;
    private static final int MSG_COMPLETE=3;
    private static final int MSG_CANCEL=4;
    private static final int MSG_FAIL=5;

    //重复发送间隔1000*s
    private int timeoutMs=10000;

    /**
     * A no-argument Handler is bound to the looper of the thread that builds the instance, so
     * every callback and write below runs on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WRITE:{
                    if(printer!=null&&printer.getConnectState()==ConnectStateEnum.Connected){
                        writeChunk();
                    }else{
                        // A printer that is not connected would drop the data; the listener set by
                        // the same send call hears the failure, and the cycle ends.
                        listener.readDataFail();
                    }
                    break;
                }
                case MSG_PROGRESS:{
                    // The value passed is the number of writes still remaining, not a percentage.
                    listener.readDataProgress(repeatCount);
                    break;
                }
                case MSG_COMPLETE:{
                    listener.readDataComplete();
                    break;
                }
                case MSG_CANCEL:{
                    // Cancelling before any send has no listener to tell.
                    if(listener!=null){
                        listener.readDataCancel();
                    }
                    break;
                }
                case MSG_FAIL:
                    // The failing call's listener travels in msg.obj, so it is reached even when
                    // rejected input never set the listener field.
                    if(msg.obj!=null){
                        ((IReadBinListen)msg.obj).readDataFail();
                    }
                    break;
            }
        }
    };

    private Runnable writeTask=new Runnable() {
        @Override
        public void run() {
            // With repeatCount 3 and timeOutS 2, the data is written three times, 2000 ms apart,
            // with progress 2, 1, 0. Completion comes 2000 ms after the last write. A count of
            // zero or less completes at once with no write.
            if(repeatCount>0){
                handler.sendEmptyMessage(MSG_WRITE);
            }else {
                handler.removeCallbacks(writeTask);
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.sendEmptyMessage(MSG_COMPLETE);
            }
        }
    };

    /**读取文件发送打印机*/
    public void sendFileToPrinter(String path1,PosPrinter printer,int timeOutS, int repeatCount, IReadBinListen listen){
        // A failure is reported to the listener passed in, and to none when that is null.
        if (TextUtils.isEmpty(path1)||listen==null||printer==null) {
            notifyFail(listen);
            return;
        }
        listen.readDataStart();
        try {
            // The file is read before any field is set, so a read error leaves the stored transfer
            // state untouched.
            byte[] back=readFile(path1);
            this.printer=printer;
            this.listener=listen;
            this.data=back;
            // Seconds become milliseconds, e.g. 5 gives a 5000 ms gap between writes.
            timeoutMs=timeOutS*1000;
            this.repeatCount=repeatCount;
            if(handler!=null){
                // Dropping a queued writeTask first keeps a single cycle running when a send
                // starts during another.
                handler.removeCallbacks(writeTask);
                handler.post(writeTask);
            }
        } catch (IOException e) {
            notifyFail(listen);
            e.printStackTrace();
        }
    }

    /**取消发送任务*/
    public void cancelSendFile(){
        // Removes the pending task and a write message already queued, so no write follows.
        if(handler!=null){
            handler.removeCallbacks(writeTask);
            handler.removeMessages(MSG_WRITE);
            handler.sendEmptyMessage(MSG_CANCEL);
        }
    }

    /**流程失败*/
    private void notifyFail(IReadBinListen listen){
        if(handler!=null){
            // Any failure also removes the pending writeTask, stopping the next repeat of a
            // transfer already running.
            handler.removeCallbacks(writeTask);
            handler.obtainMessage(MSG_FAIL,listen).sendToTarget();
        }
    }

    /**写一包数据*/
    private void writeChunk(){
         printer.writeMsg(data);
        scheduleNext();
    }

    private void scheduleNext(){
        // Decremented after the write, so the count always equals the writes still to do.
        repeatCount--;
        handler.sendEmptyMessage(MSG_PROGRESS);
        handler.removeCallbacks(writeTask);
        handler.postDelayed(writeTask,timeoutMs);
    }

    private byte[] readFile(String fullFileName) throws IOException {
        try (InputStream inputStream = new FileInputStream(fullFileName)) {
            return readStream(inputStream);
        }
    }

    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Buffer of 5 × 1024 = 5120 bytes; each read may fill less, and only len bytes are copied.
        byte[] buffer = new byte[5 * 0x400];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.flush();

        return outStream.toByteArray();
    }


    /**读取Assets文件发送打印机*/
    public void sendDataToPrinter(Context context,String binFileName,PosPrinter printer,int timeOutS, int repeatCount, IReadBinListen listen){
        if (TextUtils.isEmpty(binFileName)||listen==null||printer==null) {
            notifyFail(listen);
            return;
        }
        // Start is reported before the asset is read, so an unreadable asset yields start followed
        // by fail.
        listen.readDataStart();
        // An unreadable asset gives null, reported as a failure.
        byte[] back=readAsset(context,binFileName);
        if(back==null){
            notifyFail(listen);
            return;
        }
        this.printer=printer;
        this.listener=listen;
        this.data=back;
        timeoutMs=timeOutS*1000;
        this.repeatCount=repeatCount;
        if(handler!=null){
            handler.removeCallbacks(writeTask);
            handler.post(writeTask);
        }

    }

    /**
     * Returns null instead of throwing on a read error; the stream is closed in every case.
     */
    private byte[] readAsset(Context context,String fileName){
        byte[] back=null;
        InputStream inputStream=null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            back=readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream!=null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return back;
    }

    public interface IReadBinListen{
        void readDataStart();
        void readDataProgress(int progress);
        void readDataComplete();
        void readDataFail();
        void readDataCancel();
    }
}
