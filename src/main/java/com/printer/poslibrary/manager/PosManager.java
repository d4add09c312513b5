/*
 * Base class for driving a printer over USB, Bluetooth, Wi-Fi or a serial port; a subclass
 * supplies the two abstract callbacks and receives connection prompts and reply text through them.
 * connectDevice builds an interface and printer pair on a single connect thread, and when the
 * observer callback reports a connect, this class records the current interface, points writes at
 * its printer and keeps a list of open connections. Writes are queued on a single write thread,
 * and data longer than 2048 bytes goes out in 2048-byte packets with percent progress sent to
 * every observer. msgType records what kind of reply the next read is expected to be, so a status
 * request must be sent through getPrintInfo before its reply arrives. sendFileToPrinter frames an
 * asset's text with a six-byte length header and sends it in 1024-byte packets on the calling
 * thread, reporting to onUpdateListener.
 */
package com.printer.poslibrary.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.printer.poslibrary.bean.BluetoothEdrConfigBean;
import com.printer.poslibrary.bean.PrinterStatusBean;
import com.printer.poslibrary.bean.SerialPortConfigBean;
import com.printer.poslibrary.bean.UsbConfigBean;
import com.printer.poslibrary.bean.WiFiConfigBean;
import com.printer.poslibrary.cmd.Cmd;
import com.printer.poslibrary.cmd.EscFactory;
import com.printer.poslibrary.connect.PrinterInterface;
import com.printer.poslibrary.enumerate.BmpPrintMode;
import com.printer.poslibrary.exception.SdkException;
import com.printer.poslibrary.factory.connect.BluetoothFactory;
import com.printer.poslibrary.factory.connect.SerailPortFactory;
import com.printer.poslibrary.factory.connect.UsbFactory;
import com.printer.poslibrary.factory.connect.WiFiFactory;
import com.printer.poslibrary.factory.printer.PinPrinterFactory;
import com.printer.poslibrary.observer.PrinterObserver;
import com.printer.poslibrary.observer.PrinterObserverManager;
import com.printer.poslibrary.printer.PosPrinter;
import com.printer.poslibrary.setting.BitmapSetting;
import com.printer.poslibrary.setting.CommonSetting;
import com.printer.poslibrary.utils.BitmapConvertUtil;
import com.printer.poslibrary.utils.FuncUtils;
import com.printer.poslibrary.utils.PrintStatusCmd;
import com.printer.poslibrary.utils.PrinterStatusPareseUtils;
import com.printer.poslibrary.utils.UpdateUtils;
import com.printer.poslibrary.utils.WiFiSettingUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PosManager implements PrinterObserver {
    /**
     * Printer that writeMsg and sendOut write to; set from the current interface on connect and
     * set to null on any disconnect, after which writes are dropped.
     */
    private PosPrinter posPrinter;

    // 发送打印的buf长度，超出一定长度后需要分包传输
    private int outPocketLength = 2048;//每次打包2k

    //Connection Abnormal code
    private final int onBroadcastDisConnectReason = 1;
    /**
     * Reason codes stored in connectState while disconnectDevice runs; buildConnectMessage picks
     * the prompt text from them. Code 1 is used for a single disconnect and 2 for disconnecting
     * every listed connection.
     */
    private final int onAllDisConnectReason = 2;
    private final int onWriteErrorDisConnectReason = 5;
    // Data callback status code
    private final int printerPageMSG = Constant.MSG_PRINT_NORMAL;
    /**
     * Values msgType can take; only the status type has a reply parser in printerReadMsgCallback.
     */
    private final int printStatusMSG = Constant.MSG_PRINT_STATUS;
    private final int printIpMSG = Constant.MSG_PRINT_GETIP;
    // Setting command callback status code
    private final int ringMSG = Constant.MSG_SET_BUZZER;
    /**
     * Command numbers acted on by setPrintInfo; any other number only changes msgType.
     */
    private final int cutMSG = Constant.MSG_SET_ALLCUT;
    private final int openCashMSG = Constant.MSG_SET_OPENCASHBOX;
    // Connection loss prompt list
    private final String[] connectMsg = {"Disconnect", "Can not connect", "Connection Lost"};
    // Indicates whether print every packet
    private boolean logEnabled = false;
    private boolean printing = false;
    /**
     * Set true and false only by printerObserverCallback; writeMsg drops data while it is false.
     */
    private boolean connected = false;
    // Connection type of the last connect request
    private int connectType = -1;
    // Reason of the disconnects that disconnectDevice is making
    private int connectState = 0;
    // Thread pool from writing data to the printer
    private ExecutorService writeMsgSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Kind of reply the next read is parsed as. writeAsync and sendGzipData leave it alone when it
     * holds the status type, so once a status request has been made every later read is parsed as
     * status until getPrintInfo, setPrintInfo or an IP setting call changes it.
     */
    private int msgType = printerPageMSG;
    private Context mContext;

    public UpdateUtils.OnUpdateListener getOnUpdateListener() {
        return onUpdateListener;
    }

    public void setOnUpdateListener(UpdateUtils.OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Receives byte progress, error and finish events from sendGzipData; when null,
     * notifyUpdateProgress returns at once and no progress is reported.
     */
    private UpdateUtils.OnUpdateListener onUpdateListener;
    public void setLogSwitch(boolean logSwitch) {
        this.logEnabled = logSwitch;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    public PosPrinter getPrinterPos() {
        return posPrinter;
    }

    /**
     * Reflects the last connect or disconnect event; with several connections open, a disconnect
     * of any one of them makes this false.
     */
    public boolean isPrinterConncect() {
        return connected;
    }

    /**
     * Registers this instance with the shared observer manager at construction, so the observer
     * callbacks below are wired up before any connect call.
     */
    public PosManager(Context con) {
        mContext = con;
        addPosListener();
    }

    /**
     * Calls cleanPosListener first, so the shared manager is cleared and then given this instance.
     */
    public void addPosListener() {
        cleanPosListener();
        PrinterObserverManager.getInstance().add(this);
    }

    public void cleanPosListener() {
        PrinterObserverManager.getInstance().clear();
    }

    /**
     * Called with a state id and a prompt on each connect or disconnect event, and with a
     * disconnect state when connectDevice gets an unsupported config type.
     */
    public abstract void printerConnectCallback(int connectItem, String errorMsg);
    /**
     * Called with msgType and text when a status reply is parsed, or with "Printer not supported"
     * for an unsupported getPrintInfo type.
     */
    public abstract void printerMsgCallback(int netProtocol, String msg);

    /**
     * Interface of the latest successful connect; writes go to its printer. A disconnect of any
     * interface sets it back to null.
     */
    private PrinterInterface currentInterface = null;

    /**
     * Open connections, matched by config text rather than object identity; disconnectDevice with
     * an argument above 1 disconnects each of them.
     */
    private ArrayList<PrinterInterface> connectList = new ArrayList<PrinterInterface>();

    // Thread pool from connect the printer
    private ExecutorService connectDeviceThread = Executors.newSingleThreadExecutor();

    /******************************************************************************pos manager common function please start in here***************************************************************************/
    public void writeAsync(final byte[] arrayOfByte) {
        // A status request still waiting for its reply keeps its type, so the reply is parsed.
        if (msgType != printStatusMSG)
            msgType = printerPageMSG;
        submitWrite(arrayOfByte);
    }

    // Queue the data on the write thread pool without changing the callback message type
    private void submitWrite(final byte[] arrayOfByte) {
        // The single write thread sends queued writes one at a time, in submission order.
        writeMsgSingleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                writeMsg(arrayOfByte);
            }
        });
    }

    // Returns false when the data is dropped, or the write fails and disconnects
    private boolean writeMsg(byte[] arrayOfByte) {
        // Null data, a missing printer or no connection drops the write without notice. The return
        // is connected as read after the write, so if a disconnect event arrived meanwhile the
        // caller sees false; sendGzipData relies on this to stop.
        if (!connected || posPrinter == null || arrayOfByte == null)
            return false;
        if (logEnabled)
            Log.i("PosManagerComPrinter", "write: " + FuncUtils.ByteArrToHex(arrayOfByte));
        setPrinting(true);
        // Data longer than outPocketLength goes through sendOut in packets; 2048 bytes or less is
        // written in one call.
        if (arrayOfByte.length > outPocketLength) {
            sendOut(arrayOfByte);
        } else {
            posPrinter.writeMsg(arrayOfByte);
        }
        setPrinting(false);
        return connected;
    }

    /**
     * Splits data into k full packets of outPocketLength and a final packet of the remainder u.
     * For 5000 bytes: k = 2, u = 904, so packets cover bytes 0-2047, 2048-4095 and 4096-4999, with
     * progress 0 and 40 percent reported after the full packets and 100 after the last. Each value
     * before the last uses the offset where the packet starts, not where it ends. An exception
     * stops the remaining packets and is only printed.
     */
    private void sendOut(byte[] arrayOfByte) {
        try {
            int i = arrayOfByte.length;
            int k = i / outPocketLength;
            int u = i % outPocketLength;
            for (int j = 0; j < k; j++) {
                byte[] bb = new byte[outPocketLength];
                for (int h = 0; h < outPocketLength; h++) {
                    bb[h] = arrayOfByte[j * outPocketLength + h];
                }
                posPrinter.writeMsg(bb);
                notifyProgress(j * outPocketLength,i);
            }
            // When the length is an exact multiple of 2048, u is 0 and an empty array is still
            // written.
            byte[] subByte = new byte[u];
            for (int l = 0; l < subByte.length; l++) {
                subByte[l] = arrayOfByte[k * outPocketLength + l];
            }
            posPrinter.writeMsg(subByte);
            // The 100 ms pause runs on the write thread, delaying the next queued write as well as
            // the final progress report.
            Thread.sleep(100);
            notifyProgress(i,i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Percent is computed in integer arithmetic and rounds down; it is sent to every registered
     * observer, including this one, whose printProgressListener does nothing.
     */
    private synchronized void notifyProgress(int curSegIndex,int totalLength) {
        int progress = (curSegIndex * 100) / totalLength;
        for (PrinterObserver observer : PrinterObserverManager.getInstance().getObservers()) {
            observer.printProgressListener(progress);
        }
    }

    /**************************************************************************** Send File To Printer ***************************************************************************/
    public void sendFileToPrinter(Context context, String testPath) {
        // An empty path, or an asset that reads as empty or fails to read, sends nothing. The text
        // is encoded as GBK, and the whole send runs on the calling thread.
        if (TextUtils.isEmpty(testPath))
            return;
        try {
            Log.i("PosManagerComPrinter", "sendFileToPrinter: " + testPath);
            String sendStr = readAssetFile(context, testPath);
            if (TextUtils.isEmpty(sendStr))
                return;
            // getBytes with a charset name throws UnsupportedEncodingException if GBK is
            // unavailable; the catch below only prints it.
            byte[] sendBt = sendStr.getBytes("GBK");
            sendGzipData(sendBt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private String readAssetFile(Context myApp, String fileName) {
        // The asset stream is read to the end and closed. Any exception yields an empty string,
        // which the caller treats as nothing to send.
        try (InputStreamReader inputReader = new InputStreamReader(myApp.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            // readLine strips line terminators and lines are joined without any, so a file with
            // lines "AB" and "CD" yields "ABCD".
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**************************************************************************** Send Local GzipData To Printer ***************************************************************************/
    private void sendGzipData(byte[] arrayOfByte) {
        Log.i("PosManagerComPrinter", "sendf: " + arrayOfByte.length);
        if (msgType != printStatusMSG)
            msgType = printerPageMSG;

        try {
            // Frame header: two fixed bytes followed by the payload length as a big-endian 32-bit
            // value. For a 3000-byte payload the length bytes are 0x00 0x00 0x0B 0xB8.
            byte[] head = new byte[6];
            head[0] = 0x1F;
            head[1] = 0x75;
            head[2] = (byte) ((arrayOfByte.length >> 24) & 0xff);
            head[3] = (byte) ((arrayOfByte.length >> 16) & 0xff);
            head[4] = (byte) ((arrayOfByte.length >> 8) & 0xff);
            head[5] = (byte) ((arrayOfByte.length >> 0) & 0xff);
            int addLen = arrayOfByte.length + head.length;
            byte[] msg = new byte[addLen];
            for (int i = 0; i < head.length; i++) {
                msg[i] = head[i];
            }
            for (int i = 0; i < arrayOfByte.length; i++) {
                msg[i + head.length] = arrayOfByte[i];
            }

            // Sends the framed message in 1024-byte packets with a 200 ms pause after each full
            // one. For a 3000-byte payload the message is 3006 bytes: k = 2, u = 958, giving
            // packets of 1024, 1024 and 958 bytes, and progress onUpdate(0, 3006), onUpdate(1024,
            // 3006), then onUpdate(3006, 3006). Packets are under 2048 bytes, so writeMsg never
            // splits them again.
            int pkg = 1024;
            int i = msg.length;
            int k = i / pkg;
            int u = i % pkg;
            for (int j = 0; j < k; j++) {
                byte[] bb = new byte[pkg];
                for (int h = 0; h < pkg; h++) {
                    bb[h] = msg[j * pkg + h];
                }
                // writeMsg runs on the calling thread here, not the write pool. The call blocks
                // for the whole transfer; a dropped write ends the send with onError.
                if (!writeMsg(bb))
                    throw new IOException("Printer not connected");
                notifyUpdateProgress(j * pkg, i);
                Thread.sleep(200);
            }
            byte[] subByte = new byte[u];
            for (int l = 0; l < subByte.length; l++) {
                subByte[l] = msg[k * pkg + l];
            }
            if (!writeMsg(subByte))
                throw new IOException("Printer not connected");
            // The first argument equals the total here and only here, which is what makes
            // notifyUpdateProgress call onFinish; with a zero-length last packet, k * 1024 still
            // equals the total.
            notifyUpdateProgress((pkg * k) + subByte.length, i);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a dropped write, reports onError, and packets not yet sent
            // are skipped.
            if (onUpdateListener != null) {
                onUpdateListener.onError();
            }
        }
    }

    /**
     * After the last packet it waits 20 ms and calls onFinish; if that wait is interrupted,
     * onError is called instead.
     */
    private synchronized void notifyUpdateProgress(int curSegIndex,int totalLength) {
        if (onUpdateListener == null) {
            return;
        }
        onUpdateListener.onUpdate(curSegIndex, totalLength);
        if (curSegIndex == totalLength) {// Finished
            try {
                Thread.sleep(20);
                onUpdateListener.onFinish();
            } catch (InterruptedException e) {
                e.printStackTrace();
                onUpdateListener.onError();
            }
        }

    }

    /**************************************************************************** Get Data From Printer ***************************************************************************/
    public void getPrintInfo(int CallbackMsgType) {
        // msgType is set before the request goes out so the reply is parsed as status; for any
        // other type the subclass is told at once that the printer does not support it, and
        // msgType keeps that type.
        msgType = CallbackMsgType;
        switch (CallbackMsgType) {
            case printStatusMSG:
                // Three-byte status request, queued through submitWrite so msgType is not reset
                // before the reply.
                byte[] printTypeArr = new byte[3];
                printTypeArr[0] = 16;
                printTypeArr[1] = 4;
                printTypeArr[2] = 2;
                submitWrite(printTypeArr);
                break;
            default:
                printerMsgCallback(msgType, "Printer not supported");
                break;
        }
    }

    /********************************************************************** Setting The Printer**********************************************************/
    public void setPrintInfo(int Command_Number, String dataS) {
        // msgType takes the command number even for numbers that do nothing.
        msgType = Command_Number;
        switch (Command_Number) {
            case ringMSG:
                // dataS must be a decimal integer here; otherwise Integer.parseInt throws
                // NumberFormatException to the caller and nothing is sent.
                int length = Integer.parseInt(dataS);
                beep(length);
                break;
            case cutMSG:
                submitWrite(new EscCmdManager().addAllCutter().build());
                break;
            case openCashMSG:
                submitWrite(new EscCmdManager().openCashBox().build());
                break;
            default:
                break;
        }
    }

    // Modify the printer address
    public void setPrintDHCP(boolean open, int portType) {
        // Replies to this command are not turned into text: printerReadMsgCallback has no case for
        // the IP message type.
        msgType = printIpMSG;
        byte[] dhcpArr = WiFiSettingUtil.getInstance().setDHCP(open, portType);
        submitWrite(dhcpArr);
    }

    public void setPrintIp(String IP, String Mask, String Gateway, int portType) {
        msgType = printIpMSG;
        // IP
        byte[] dhcpByte = WiFiSettingUtil.getInstance().setDHCP(false, portType);
        // The DHCP-off command and the static address command are merged into one write, so they
        // are queued and sent together in that order.
        byte[] ipByte = WiFiSettingUtil.getInstance().setStaticIP(IP, Mask, Gateway, portType);
        byte[] tempByte = FuncUtils.byteArrMerger(dhcpByte, ipByte);
        submitWrite(tempByte);
        try {
            // The caller's thread waits one second after queuing, then closes the current
            // connection with reason 1, so the subclass gets a "Disconnect" prompt; if the wait is
            // interrupted, no disconnect happens.
            Thread.sleep(1000);
            disconnectDevice(onBroadcastDisConnectReason);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Beep sound
    private void beep(int beepLength) {
        submitWrite(new EscCmdManager().beepTest().build());
    }

    // Testing the Cutter
    public void allCutTest(int Number) {
        // Queues Number cut commands one after another; zero or a negative count sends nothing.
        for (int i = 0; i < Number; i++) {
            setPrintInfo(cutMSG, "1");
        }
    }

    // Testing cashbox
    public void cashboxTest() {
        setPrintInfo(openCashMSG, "1");
    }

    // Testing buzzer
    public void BuzzerTest() {
        setPrintInfo(ringMSG, "1");
    }
    /**
     * Goes through writeAsync, so msgType returns to the normal print type unless a status request
     * is pending.
     */
    public void selfTestPrint() {
        writeAsync(new EscCmdManager().selftestPage().build());
    }
    /********************************************************************** Other functions **********************************************************/
    // Default cutting knife
    private byte[] feedAndCutCmd() {
        // Ten bytes forming three commands that each start with byte 29; appended after the bitmap
        // when buildBitmapCmd is asked to cut.
        byte[] arrayOfByte = new byte[10];
        arrayOfByte[0] = 29;
        arrayOfByte[1] = 83;
        arrayOfByte[2] = 13;
        arrayOfByte[3] = 29;
        arrayOfByte[4] = 86;
        arrayOfByte[5] = 66;
        arrayOfByte[6] = 0;
        arrayOfByte[7] = 29;
        arrayOfByte[8] = 84;
        arrayOfByte[9] = 0;
        return arrayOfByte;
    }

    // Read data
    @Override
    public void printerReadMsgCallback(PrinterInterface connect, byte[] buffer) {
        if (logEnabled)
            Log.i("PosManagerComPrinter", "ReadMsgCallback: " + FuncUtils.ByteArrToHex(buffer));

        if (logEnabled)
            Log.i("PosManagerComPrinter", "ReadMsgCallback: msgTpe=" + msgType);

        if (buffer.length < 1) {
            return;
        }

        String msg = "";
        // Only status replies are turned into text; a reply the parser marks as unknown, or any
        // reply while msgType holds another type, leads to no callback.
        switch (msgType) {
            case printStatusMSG:
                PrinterStatusBean printStatusBean = PrinterStatusPareseUtils.parsePrinterStatusResult(buffer);
                if (printStatusBean.printStatusCmd != PrintStatusCmd.cmd_UnKnow) {
                    msg = PrinterStatusPareseUtils.getPrinterStatusStr(printStatusBean);
                }
                break;
            default:
                break;
        }
        //Building the string that will be echoed
        if (!TextUtils.isEmpty(msg)) {
            printerMsgCallback(msgType, msg);
        }
    }

    // Every connect and disconnect will come here
    @Override
    public void printerObserverCallback(PrinterInterface connect, int stateID) {
        // A missing interface or config is reported to the subclass as a failure to connect, with
        // the state id passed through.
        if (connect == null || connect.getConfigObject() == null) {
            printerConnectCallback(stateID, connectMsg[1]);
            return;
        }
        String connectTypeName = connect.getConfigObject().toString();

        // connect printer successfully
        if (stateID == Constant.STATUS_PRINTER_CONNECT) {
            // State is updated before the subclass is told, so a write queued from inside the
            // callback finds the connection and printer set.
            connected = true;
            setCurPrinterInterface(connect);
            addToConnectList(connect);
            printerConnectCallback(stateID, "Connected " + connectTypeName);
            // disconenect printer
        } else if (stateID == Constant.STATUS_PRINTER_DISCONNECT) {
            // Any interface's disconnect clears the shared connected flag and the current
            // interface, even when another listed connection is still open. The interface is
            // removed from the list before buildConnectMessage runs, and for the disconnect-all
            // reason that method clears the whole list.
            connected = false;
            removeFromConnectList(connect);
            setCurPrinterInterface(null);
            printerConnectCallback(stateID, buildConnectMessage(connectTypeName));
        } else {
            // Other state ids pass through with an empty message.
            printerConnectCallback(stateID, "");
        }
    }

    /**
     * Progress from sendOut reaches this instance too but is ignored here; subclasses may override
     * it.
     */
    @Override
    public void printProgressListener(int progress) {

    }

    private void removeFromConnectList(PrinterInterface pp) {
        if (isInConnectList(pp)) {
            connectList.remove(pp);
        }
    }

    private void addToConnectList(PrinterInterface pp) {
        if (!isInConnectList(pp)) {
            connectList.add(pp);
        }
    }

    private boolean isInConnectList(PrinterInterface pp) {
        boolean inList = false;
        for (int i = 0; i < connectList.size(); i++) {
            PrinterInterface res = connectList.get(i);
            if (logEnabled)
                Log.i("PosManagerComPrinter", "isInConnectList: " + pp.getConfigObject().toString().contains(res.getConfigObject().toString()));

            // Two interfaces count as the same when the new one's config text contains a listed
            // one's config text, so a listed config whose text is a substring of another's also
            // matches.
            if (pp.getConfigObject().toString().contains(res.getConfigObject().toString())) {
                inList = true;
                break;
            }
        }
        return inList;
    }

    /**
     * Builds the prompt as one of the connectMsg texts, a space and the config text, such as
     * "Disconnect " followed by the config for a requested disconnect.
     */
    private String buildConnectMessage(String info) {
        String msg = "";
        // connectState holds the reason of a disconnectDevice call in progress. Any other
        // disconnect falls to "Can not connect".
        switch (connectState) {
            case onWriteErrorDisConnectReason:
                msg = connectMsg[2] + " " + info;
                break;
            case onAllDisConnectReason:
                msg = connectMsg[0] + " " + info;
                connectList.clear();
                break;
            case onBroadcastDisConnectReason:
                msg = connectMsg[0] + " " + info;
                break;
            default:
                msg = connectMsg[1] + " " + info;
                break;
        }
        return msg;
    }

    public PrinterInterface getCurPrinterInterface() {
        return currentInterface;
    }

    /**
     * Also points posPrinter at the interface's printer, or at null, so writes follow the current
     * interface.
     */
    public void setCurPrinterInterface(PrinterInterface curPrinter) {

        currentInterface = curPrinter;

        if (curPrinter != null) {
            setRtPrinter(curPrinter.getPrinter());
        } else {
            setRtPrinter(null);
        }
    }

    public void setRtPrinter(PosPrinter pos) {
        this.posPrinter = pos;
    }

    /**
     * Returns at once; the connection is attempted on connectDeviceThread, one request at a time
     * in submission order.
     */
    public void connectDevice(final Object o) {

        connectDeviceThread.submit(new Runnable() {
            @Override
            public void run() {
                // connectType records 4 for USB, 1 for Bluetooth, 3 for Wi-Fi and 5 for serial, or
                // -1 for any other object, including null, which gets a disconnect callback.
                if (o instanceof UsbConfigBean) {
                    connectType = 4;
                    connectUsbDevice((UsbConfigBean) o);
                } else if (o instanceof BluetoothEdrConfigBean) {
                    connectType = 1;
                    connectBluetooth((BluetoothEdrConfigBean) o);
                } else if (o instanceof WiFiConfigBean) {
                    connectType = 3;
                    connectWiFi((WiFiConfigBean) o);
                } else if (o instanceof SerialPortConfigBean) {
                    connectType = 5;
                    connectSerialPort((SerialPortConfigBean) o);
                } else {
                    connectType = -1;
                    printerConnectCallback(Constant.STATUS_PRINTER_DISCONNECT, "Connection loss");
                }
            }
        });
    }


    /**
     * Builds a fresh interface and printer, links them both ways and hands the config to connect;
     * an exception is only printed, so this method gives the caller no failure signal.
     */
    private void connectSerialPort(SerialPortConfigBean serialPortConfigBean) {
        PrinterInterface printerInterface = new SerailPortFactory().create();
        printerInterface.setConfigObject(serialPortConfigBean);
        PosPrinter printer = new PinPrinterFactory().create();
        printerInterface.setPrinter(printer);
        printer.setPrinterInterface(printerInterface);
        try {
            printer.connect(serialPortConfigBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as connectSerialPort, with the Wi-Fi interface factory.
     */
    private void connectWiFi(WiFiConfigBean connectWIFIBean) {
        PrinterInterface printerInterface = new WiFiFactory().create();
        printerInterface.setConfigObject(connectWIFIBean);
        PosPrinter printer = new PinPrinterFactory().create();
        printerInterface.setPrinter(printer);
        printer.setPrinterInterface(printerInterface);
        try {
            printer.connect(connectWIFIBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same steps as connectSerialPort, with the Bluetooth interface factory.
     */
    private void connectBluetooth(BluetoothEdrConfigBean connectBluetoothBean) {
        PrinterInterface printerInterface = new BluetoothFactory().create();
        printerInterface.setConfigObject(connectBluetoothBean);
        PosPrinter printer = new PinPrinterFactory().create();
        printerInterface.setPrinter(printer);
        printer.setPrinterInterface(printerInterface);
        try {
            printer.connect(connectBluetoothBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so a direct call runs on the caller's thread rather than connectDeviceThread.
     */
    public void connectUsbDevice(UsbConfigBean connectUsbBean) {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        PrinterInterface printerInterface = new UsbFactory().create();
        printerInterface.setConfigObject(connectUsbBean);
        PosPrinter printer = new PinPrinterFactory().create();
        printerInterface.setPrinter(printer);
        printer.setPrinterInterface(printerInterface);
        //检查是否有权限
        if (manager.hasPermission(connectUsbBean.usbDevice)) {
            try {
                printer.connect(connectUsbBean);
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        } else {
            // Without permission, only a permission request using the bean's pending intent is
            // made; no connection is attempted in this call.
            manager.requestPermission(connectUsbBean.usbDevice, connectUsbBean.pendingIntent);
        }
    }

    /***************************************************************** Disconnect *******************************************************/
    // Disconnect the device
    public void disconnectDevice(int arg) {
        if (logEnabled)
            Log.i("PosManagerComPrinter", "disConnect: " + arg);

        // Arguments of 1 or below close only the current interface; 2 and above close every listed
        // connection. For example, disconnectDevice(0) acts like 1, and disconnectDevice(5) closes
        // all with the "Disconnect" prompt.
        if (arg < 2) {
            connectState = onBroadcastDisConnectReason;
            disconnectPrinter(this.currentInterface);
        }
        if (arg > 1) {
            connectState = onAllDisConnectReason;
            disconnectPrint();
        }
        // The disconnect events above have been delivered; later ones have another cause.
        connectState = 0;
    }

    /**
     * Does nothing when the list is empty.
     */
    private void disconnectPrint() {
        if (connectList.size() < 1) {
            return;
        }
        if (logEnabled)
            Log.i("PosManagerComPrinter", "disconnectPrint: " + connectState + ";" + posPrinter);
        // Each disconnect event may change connectList, so the loop runs over a copy of it.
        ArrayList<PrinterInterface> list = new ArrayList<PrinterInterface>(connectList);
        for (int i = 0; i < list.size(); i++) {
            PrinterInterface printerInterface = list.get(i);
            printerInterface.getPrinter().disConnect();
        }
    }

    // Using printer object to disconnect
    private void disconnectPrinter(PrinterInterface connect) {
        // A null current interface, as after any disconnect, makes this a no-op.
        if (connect == null) {
            return;
        }
        connect.getPrinter().disConnect();
    }
    /********************************************************* Convert the image into esc instructions and print it *********************************************************/

    /**
     * binaryArray
     *
     * @param toConvertImage
     * @param print_size，58or80mm
     * @param switchCutter whether need to cut
     * @return ESC command bytes
     */
    public byte[] getBitmapConvert2EscCmd(Bitmap toConvertImage, int print_size, boolean switchCutter) {

        // print_size is multiplied by 8 to get the pixel width limit: 58 gives 464 and 80 gives
        // 640. Only a wider image is resized; a narrower or equal one is used unchanged.
        if(toConvertImage.getWidth() > print_size * 8){
            toConvertImage = BitmapConvertUtil.resizeBitmap(toConvertImage, print_size * 8);
        }

        return buildBitmapCmd(toConvertImage, print_size, switchCutter);
    }

    /**
     * Appends header, alignment setting and bitmap commands in that order, then the feed-and-cut
     * bytes when switchCutter is true.
     */
    private byte[] buildBitmapCmd(Bitmap toConvertImage, int print_size, boolean switchCutter) {
        Cmd mCmd = new EscFactory().create();

        mCmd.append(mCmd.getHeaderCmd());// Initialize printer

        CommonSetting commonSetting = new CommonSetting();
        commonSetting.setAlign(1);
        mCmd.append(mCmd.getCommonSettingCmd(commonSetting));

        BitmapSetting bitmapSetting = new BitmapSetting();

        bitmapSetting.setBmpPrintMode( BmpPrintMode.MODE_SINGLE_FAST);
        bitmapSetting.setBimtapLimitWidth(print_size * 8);

        // If the bitmap command throws SdkException, neither the bitmap nor the cut bytes are
        // appended, and the header and setting commands are still returned.
        try {
            mCmd.append(mCmd.getBitmapCmd(bitmapSetting,toConvertImage));
            if (switchCutter) {
                mCmd.append(feedAndCutCmd());
            }
        } catch (SdkException e) {
            e.printStackTrace();
        }
        return mCmd.getAppendCmds();
    }


    /*************************************************************** Print binary array directly second ****************************************************************/
    private void writeRepeated(byte[] data, int size) {
        for (int i = 0; i < size; i++) {
            // Each copy is queued as its own write, and the single write thread keeps them in order.
            writeAsync(data);
        }
    }

    /**
     * A null array or a count below 1 sends nothing; otherwise number copies of bmdata are queued,
     * for example the bytes from getBitmapConvert2EscCmd.
     */
    public void escPrintBmByte(byte[] bmdata, int number) {
        if (bmdata == null) {
            return;
        }
        if (number < 1) {
            return;
        }
        writeRepeated(bmdata, number);
    }

    /**
     * Declares the same three callbacks as the UpdateUtils listener that onUpdateListener holds:
     * onUpdate with a progress value and its maximum, onError and onFinish.
     */
    public interface OnUpdateListener {
        /**
         * update
         *
         * @param progress    progress
         * @param maxProgress max progress
         */
        void onUpdate(int progress, int maxProgress);

        /**
         * error
         */
        void onError();

        /**
         * finished
         */
        void onFinish();
    }
}
