/*
 * Single shared controller for one BLE connection made through BleManager. connect stores the
 * device and GATT, then initNotify subscribes to the first characteristic of the last service and
 * only then reports success to the caller's callback. Notification chunks are stitched into a
 * 96-byte status frame, which is published as BleUtil.mNotifyByte and refreshes the gear counts
 * and the listener. Short frames that start with fa 55 carry replies to login, password and name
 * commands. Commands go to the last characteristic of the last service, either as 8-byte frames
 * built by getByte or as fa 55 frames with a checksum. Every command method needs a successful
 * connect first, and most of them also need a completed status frame.
 */
package com.brirotix.bluetooth.modle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.act.MainActivity;
import com.brirotix.bluetooth.act.SearchAct;
import com.brirotix.bluetooth.application.XbbApplication;
import com.brirotix.bluetooth.comm.BleListener;
import com.brirotix.bluetooth.comm.Observer;
import com.brirotix.bluetooth.comm.ObserverManager;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.SharedXmlUtil;
import com.solrario.ViewMessage;
import com.solrario.SolraRio;

import java.util.List;

import static com.brirotix.bluetooth.keys.ByteKeys.*;
import static com.brirotix.bluetooth.keys.ViewKeys.*;

/**
 * Registered with ObserverManager when it is built; disConnected(BleDevice) is the Observer
 * callback, and it resets state only for the device this instance holds.
 */
public class BleModle implements Observer {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    static BleModle bleModle;

    /**
     * Status frame under assembly: a chunk whose first byte is 88 starts a new 96-byte array at
     * offset 0, a chunk ending in 11 is copied to offset 40 and completes the frame, and any other
     * chunk is copied to offset 20.
     */
    public byte[] mByteModelNotifyByte;
    /**
     * Set in onConnectSuccess and set back to null in disConnected(BleDevice); writeMesg does
     * nothing while it is null.
     */
    BleDevice mBleDevice;
    BluetoothGatt bluetoothGatt;
    BleListener mBleListener;
    /**
     * Both are reloaded from BleUtil on each completed frame; clickAdd only steps up while current
     * < total, and clickJian only steps down while current > 0.
     */
    int mCurrentGear, mTotalGear;

    /**
     * The constructor runs once per process because of the singleton, so the observer is
     * registered only once.
     */
    private BleModle() {
        ObserverManager.getInstance().addObserver(this);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls skip synchronization.
     */
    public static BleModle getInstance() {
        if (bleModle == null) {
            synchronized (BleModle.class) {
                if (bleModle == null) {
                    bleModle = new BleModle();
                }
            }
        }
        return bleModle;
    }

    /**
     * Bound to the main looper, so mBleListener.initAllView runs on the UI thread whichever thread
     * calls sendEmptyMessage; the message content is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mBleListener != null) {
                mBleListener.initAllView();
            }
        }
    };
    /**
     * Password last sent by loginFirstPwd or given to setPwdSecond; saved to preferences on reply
     * 0x01, cleared on reply 0x00 and on disconnect.
     */
    private volatile String mPwd;

    public void clickBle() {

    }

    /**
     * Needs a completed status frame. Byte 1 is the received status byte plus one, so a status of
     * 0x12 sends 0x13.
     */
    public synchronized void clickAdd() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        if (mCurrentGear < mTotalGear) {
            addGeer();
            byte notifyByte1 = BleUtil.mNotifyByte[1];
            byte[] byteSend = getByte();
            // Based on the device-reported byte rather than the template, so the light, push, unit
            // and lock bits keep the values the device last reported.
            byteSend[1] = (byte) (notifyByte1 + 1);
            writeGeerMesg(byteSend, true);
        }
    }

    private synchronized void addGeer() {


    }

    /**
     * Targets the last characteristic of the last discovered service; an empty service or
     * characteristic list makes get(-1) throw.
     */
    private synchronized void writeMesg(byte[] bs) {
        if (mBleDevice == null) {
            return;
        }
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        BluetoothGattService bluetoothGattService = services.get(services.size() - 1);
        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        BluetoothGattCharacteristic characteristic = characteristics.get(characteristics.size() - 1);


        BleManager.getInstance().write(mBleDevice, characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(), bs, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e(":MainActivity:", ":onWriteSuccess: [88888]=" + current + " " + total);

                        // Every successful write, including light and gear commands, replaces
                        // BleBluetooth.loginPsw with the bytes just written, decoded as a String.
                        BleBluetooth.loginPsw = new String(justWrite);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e(":MainActivity:", ":onWriteSuccess: [9999999]=" + exception.getDescription());
                        BleBluetooth.loginPsw = "";

                    }
                });
    }

    /**
     * Uses the same target characteristic as writeMesg. On failure it calls the opposite step:
     * jianGeer after an increase, addGeer after a decrease.
     */
    private synchronized void writeGeerMesg(byte[] bs, boolean isAdd) {
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        BluetoothGattService bluetoothGattService = services.get(services.size() - 1);
        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        BluetoothGattCharacteristic characteristic = characteristics.get(characteristics.size() - 1);

        BleManager.getInstance().write(
                mBleDevice, characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                bs, new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e(":MainActivity:", ":onWriteSuccess: [88888]=" + current + " " + total + " " + new String(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (isAdd) {
                            jianGeer();
                        } else {
                            addGeer();
                        }
                        Log.e(":MainActivity:", ":onWriteSuccess: [9999999]=" + exception.getDescription());
                    }
                });
    }

    /**
     * Mirror of clickAdd: it only runs while mCurrentGear > 0 and sends the status byte minus one,
     * so 0x13 becomes 0x12.
     */
    public synchronized void clickJian() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }

        if (mCurrentGear > 0) {
            jianGeer();
            byte notifyByte1 = BleUtil.mNotifyByte[1];
            byte[] byteSend = getByte();
            byteSend[1] = (byte) (notifyByte1 - 1);
            writeGeerMesg(byteSend, false);

        }
    }

    private synchronized void jianGeer() {


    }

    /**
     * Returns false when there is no status frame or BleUtil reports the light is already on.
     * Otherwise it sets bit 0x10 of byte 1, so 0x02 becomes 0x12.
     */
    public boolean openLight() {

        if (BleUtil.mNotifyByte == null) {
            return false;
        }
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        byte[] byteSend = getByte();
        if (BleUtil.getLightStatus()) {
            return false;
        }
        byteSend[1] = (byte) (notifyByte1 | 0x10);

        writeMesg(byteSend);
        return true;

    }


    /**
     * Returns true only when the light is on and a write is issued; AND with 0xef clears bit 0x10,
     * so 0x13 becomes 0x03.
     */
    public boolean closeLight() {
        if (BleUtil.mNotifyByte == null) {
            return false;
        }
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        byte[] byteSend = getByte();
        if (BleUtil.getLightStatus()) {
            byteSend[1] = (byte) (notifyByte1 & 0xef);
            writeMesg(byteSend);
            return true;
        } else {
            return false;
        }
    }

    /**
     * AND with 0xdf clears bit 0x20 of the status byte; the write is sent even when the bit is
     * already clear.
     */
    public void closePush() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        bytes[1] = (byte) (notifyByte1 & 0xdf);
        writeMesg(bytes);
    }

    /**
     * OR with 0x20 sets the push bit, so 0x02 becomes 0x22.
     */
    public void openPush() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        bytes[1] = (byte) (notifyByte1 | 0x20);
        writeMesg(bytes);
    }

    /**
     * Selector 0x01 goes in byte 2 and the value in byte 3; byte 1 comes from the mSendByte
     * template, not directly from the status frame.
     */
    public void setWheel(byte argument) {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        bytes[2] = ox01;
        bytes[3] = argument;
        writeMesg(bytes);

    }

    /**
     * Same frame layout as setWheel, with selector 0x02 in byte 2.
     */
    public void setMaxSpeed(byte argument) {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        bytes[2] = ox02;
        bytes[3] = argument;
        writeMesg(bytes);
    }

    /**
     * An argument of 0 clears bit 0x40 (AND 0xbf); any other value sets it, so 0x05 becomes 0x45.
     */
    public void setUnit(byte argument) {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        if (argument == ox00) {
            byte notifyByte1 = BleUtil.mNotifyByte[1];
            bytes[1] = (byte) (notifyByte1 & 0xbf);
        } else {
            byte notifyByte1 = BleUtil.mNotifyByte[1];
            bytes[1] = (byte) (notifyByte1 | 0x40);
        }
        writeMesg(bytes);
    }

    /**
     * AND with 0x7f clears the top bit, so (byte) 0x92 becomes 0x12.
     */
    public void closeLock() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        bytes[1] = (byte) (notifyByte1 & 0x7f);
        writeMesg(bytes);
    }

    /**
     * OR with 0x80 sets the top bit; in Java 0x12 becomes (byte) 0x92, a negative byte.
     */
    public void openLock() {
        if (BleUtil.mNotifyByte == null) {
            return;
        }
        byte[] bytes = getByte();
        byte notifyByte1 = BleUtil.mNotifyByte[1];
        bytes[1] = (byte) (notifyByte1 | 0x80);

        writeMesg(bytes);

    }

    /**
     * Start, failure and disconnect are passed straight to callback. Success is held back until
     * initNotify's onNotifySuccess. If BleBluetooth.isSuccessConnected is already set, or no
     * services were found, the callback never receives onConnectSuccess.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.e(":MainActivity:", ":onStartConnect: [33333333]=");

                callback.onStartConnect();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                callback.onConnectFail(bleDevice, exception);
                Log.e(":MainActivity:", ":onConnectFail: [444444444]=");

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                Log.e(":MainActivity:", ":onConnectSuccess: [666666666666]=");
                // Stored before any branch so writes, isConnected and disconnect matching work
                // even when the method returns early.
                mBleDevice = bleDevice;
                bluetoothGatt = gatt;
                if (BleBluetooth.isSuccessConnected) {
                    SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)), SearchAct.class);
                    return;
                }
                if (gatt.getServices() != null && !gatt.getServices().isEmpty()) {
                    initNotify(bleDevice, callback);
                } else {
                    SolraRio.getDefaut().post(new ViewMessage(TOAST, XbbApplication.context.getResources().getString(R.string.lianxian_fail)), SearchAct.class);

                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                callback.onDisConnected(isActiveDisConnected, device, gatt, status);
                // Passes the device to ObserverManager; disConnected(BleDevice) here compares keys
                // before it clears anything.
                ObserverManager.getInstance().notifyObserver(device);

            }
        });
    }


    /**
     * Name requested by modifyBleName; it is applied to the BleDevice only when the 5-byte 0x06
     * reply arrives.
     */
    String bleName;

    /**
     * Subscribes to the first characteristic of the last service, while writes use the last
     * characteristic of that same service.
     */
    private void initNotify(final BleDevice bleDevice, final BleGattCallback callback) {

        final List<BluetoothGattService> services = bluetoothGatt.getServices();

        BluetoothGattService bluetoothGattService = services.get(services.size() - 1);

        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        BluetoothGattCharacteristic characteristic = characteristics.get(0);
        BleManager.getInstance().notify(
                bleDevice, characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // The caller is told about success with status 0, whatever status the
                        // original connection reported.
                        callback.onConnectSuccess(bleDevice, bluetoothGatt, 0);

                        Log.i(":MainActivity:", ":onNotifySuccess: [11111111]=");

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        callback.onConnectFail(bleDevice, exception);
                        Log.i(":MainActivity:", ":onNotifyFailure: [222222222]=");

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Log.i(":MainActivity:", ":onCharacteristicChanged: [7777777]=");
                        if (data != null) {
                            try {
                                if (data.length > 0) {
                                    // A 6-byte reply with header fa 55: byte 2 picks the command
                                    // it answers (0x10 login, 0x11 password change), and bytes 3
                                    // and 4 carry the result.
                                    if (data.length == 6 && data[0] == oxfa && data[1] == ox55) {
                                        switch (data[2]) {
                                            case ox10:
                                                // Login result codes: 0 rejects and wipes stored
                                                // data, 1 saves the password and device, and 2 and 3
                                                // set pwdSuccess; 2 also wipes preferences. Other
                                                // values are ignored.
                                                switch (data[4]) {
                                                    case ox00:
                                                        mPwd = null;
                                                        // The saved preferences are cleared so canConnect
                                                        // returns false until a later successful login.
                                                        new SharedXmlUtil(XbbApplication.context).clear();
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_FAIL, XbbApplication.context.getResources().getString(R.string.pwd_error)), SearchAct.class);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_FAIL, XbbApplication.context.getResources().getString(R.string.pwd_error)), MainActivity.class);
                                                        break;
                                                    case ox01:
                                                        SharedXmlUtil shareUtil = new SharedXmlUtil(XbbApplication.context);

                                                        // mPwd holds the password that loginFirstPwd sent,
                                                        // because loginFirstPwd assigns it right after
                                                        // issuing the write.
                                                        shareUtil.putFirstPwd(mPwd);
                                                        shareUtil.putBleDevice(bleDevice);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)), SearchAct.class);

                                                        break;
                                                    case ox02:

                                                        new SharedXmlUtil(XbbApplication.context).clear();
                                                        pwdSecondSuccess(true);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)), SearchAct.class);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS_SECOND, XbbApplication.context.getResources().getString(R.string.success)));
                                                        break;
                                                    case ox03:
                                                        pwdSecondSuccess(true);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)), SearchAct.class);
                                                        SolraRio.getDefaut().post(new ViewMessage(PWD_SUCCESS_THRID, XbbApplication.context.getResources().getString(R.string.success)));

                                                        break;

                                                }
                                                break;
                                            case ox11:
                                                // Only sub-code 0x01 is handled: data[4] equal to 0
                                                // means the change succeeded and the saved
                                                // preferences are cleared; any other value posts
                                                // MODIFY_FAIL.
                                                switch (data[3]) {
                                                    case ox01:
                                                        if (data[4] == ox00) {
                                                            new SharedXmlUtil(XbbApplication.context).clear();
                                                            SolraRio.getDefaut().post(new ViewMessage(MODIFY_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)));

                                                        } else {
                                                            SolraRio.getDefaut().post(new ViewMessage(MODIFY_FAIL, XbbApplication.context.getResources().getString(R.string.pwd_error)));
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                    } else if (data.length == 5 && data[0] == oxfa && data[1] == ox55) {
                                        // The 5-byte fa 55 06 reply acknowledges modifyBleName, so
                                        // the stored bleName is copied onto the device.
                                        switch (data[2]) {
                                            case ox06:
                                                bleDevice.setName(bleName);
                                                SolraRio.getDefaut().post(new ViewMessage(BLE_NAME_SUCCESS, XbbApplication.context.getResources().getString(R.string.success)));
                                                break;
                                        }
                                    } else if (data[0] == 88) {
                                        // 88 is also the marker getByte puts at the start of
                                        // outgoing commands; a new array is allocated each time,
                                        // so any half-built frame is dropped.
                                        mByteModelNotifyByte = new byte[96];
                                        System.arraycopy(data, 0, mByteModelNotifyByte, 0, data.length);
                                    } else if (data[data.length - 1] == 11) {
                                        // Throws NullPointerException if no 88 chunk came first,
                                        // and out-of-bounds for chunks longer than 56 bytes (96 −
                                        // 40); the catch below absorbs both.
                                        System.arraycopy(data, 0, mByteModelNotifyByte, 40, data.length);
                                        // Publishes this same array, not a copy; the next 88 chunk
                                        // starts a new array, so the frame already published is
                                        // left unchanged.
                                        BleUtil.mNotifyByte = mByteModelNotifyByte;
                                        BleUtil.getUnit();
                                        mCurrentGear = BleUtil.getGear();
                                        // Keeps the command template's byte 1 equal to the
                                        // reported status, so 8-byte commands carry the current
                                        // flag bits.
                                        mSendByte[1] = BleUtil.mNotifyByte[1];
                                        BleUtil.initBattery();
                                        SolraRio.getDefaut().post(new ViewMessage(NOTIFY_DATA_CHANGE, ""));
                                        initAllView();

                                    } else {

                                        // Middle chunk at offset 20; chunks are told apart only by
                                        // their first and last byte, so their order of arrival
                                        // decides where each one lands.
                                        System.arraycopy(data, 0, mByteModelNotifyByte, 20, data.length);
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed, so one bad chunk does not stop
                                // later notifications from being handled.
                                e.printStackTrace();
                            }


                        }
                    }
                });
    }

    /**
     * Reloads both gear counts from BleUtil, then hands the listener refresh to the main-thread
     * handler.
     */
    private void initAllView() {

        //初始化总档位、当前档位，并通知界面刷新

        mTotalGear = BleUtil.getToalGear();
        mCurrentGear = BleUtil.getGear();


        handler.sendEmptyMessage(1);


    }


    /**
     * One listener at a time; a new call replaces the old one, and null stops refreshes because
     * the handler checks for it.
     */
    public void setBleListener(BleListener bleListener) {
        mBleListener = bleListener;
    }

    /**
     * Template for 8-byte commands; inside this class only index 1 is ever written, on each
     * completed status frame.
     */
    public volatile byte[] mSendByte = new byte[8];

    /**
     * Returns a copy, so callers' edits leave the template alone. With mSendByte[1] = 0x12 the
     * result is {88, 0x12, 0, 0, 0, 0, 0, 11}.
     */
    public byte[] getByte() {
        byte[] mByty = new byte[8];
        System.arraycopy(mSendByte, 0, mByty, 0, mSendByte.length);
        mByty[0] = 88;
        mByty[7] = 11;

        return mByty;
    }

    @Override
    public void disConnected(BleDevice bleDevice) {
        if (bleDevice == null || mBleDevice == null) {
            return;
        }
        if (!bleDevice.getKey().equals(mBleDevice.getKey())) {
            return;
        }
        clearPwdThird();
        BleUtil.disConnected();
        mByteModelNotifyByte = null;
        mBleDevice = null;
        bluetoothGatt = null;
        SolraRio.getDefaut().post(new ViewMessage(DISCONNECT, XbbApplication.context.getResources().getString(R.string.disconnect)));
    }

    /**
     * Selector 0x03 with 0xaa in byte 3; unlike the setters above, it does not check for a status
     * frame.
     */
    public void clearTrip() {
        byte[] bytes = getByte();
        bytes[2] = ox03;
        bytes[3] = (byte) 0xaa;
        writeMesg(bytes);
    }

    /**
     * Frame fa 55 04 00 04, whose last byte is the sum of bytes 2 and 3, the same checksum rule as
     * loginFirstPwd; the disconnect request follows right after the write is issued.
     */
    public void disConnected() {

        writeMesg(new byte[]{oxfa, ox55, 0x04, ox00, 0x04});
        BleManager.getInstance().disconnect(mBleDevice);
    }

    public void clearConnectInfo() {
        new SharedXmlUtil(XbbApplication.context).clear();
    }

    /**
     * Needs both a stored device and BleManager confirming that the link is up.
     */
    public boolean isConnected() {
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);

    }

    /**
     * Sends the password saved in preferences, then copies it into BleBluetooth.loginPsw.
     */
    public void loginDefault(BleDevice device) {
        SharedXmlUtil sharedXmlUtil = new SharedXmlUtil(XbbApplication.context);
        String first = sharedXmlUtil.getFirstPwd();

        loginFirstPwd(first);
        BleBluetooth.loginPsw=first;
    }

    /**
     * Frame: fa 55 10, length, password bytes, checksum (low byte of the sum of bytes 2 to n-2).
     * Example "1234": fa 55 10 04 31 32 33 34 de, since 16+4+49+50+51+52 = 222 = 0xde.
     */
    public void loginFirstPwd(String pwd) {
        byte[] pwds = pwd.getBytes();
        byte[] psws = new byte[pwds.length + 7 - 2];
        psws[0] = oxfa;
        psws[1] = ox55;
        psws[2] = ox10;
        psws[3] = (byte) pwd.length();
        for (int i = 0; i < pwds.length; i++) {
            psws[i + 4] = pwds[i];
        }

        int pswPlusAll = 0;
        for (int i = 2; i < psws.length - 1; i++) {
            pswPlusAll = pswPlusAll + psws[i];
        }
        psws[psws.length - 1] = (byte) pswPlusAll;
        writeMesg(psws);
        // Assigned after the write is issued; the 0x10 reply with result 1 saves this value to
        // preferences.
        mPwd = pwd;
    }

    public void loginSecondPwd(String pwd) {
        loginFirstPwd(pwd);
    }

    /**
     * Set true by login replies 2 and 3, and cleared by clearPwdThird.
     */
    public void pwdSecondSuccess(boolean success) {
        pwdSuccess = success;
    }

    public volatile boolean pwdSuccess;

    public void setPwdSecond(String pwd) {
        mPwd = pwd;
    }

    /**
     * Returns the password only after a login has been confirmed by reply 2 or 3; otherwise it
     * returns null.
     */
    public String getPwdSecond() {
        return pwdSuccess ? mPwd : null;
    }

    /**
     * Called on disconnect, so a confirmed password does not carry over to the next connection.
     */
    public void clearPwdThird() {
        mPwd = null;
        pwdSuccess = false;
    }

    /**
     * Same layout as the login frame, with command 0x06. Example "AB": fa 55 06 02 41 42 8b, since
     * 6+2+65+66 = 139.
     */
    public void modifyBleName(String bleName) {
        this.bleName = bleName;
        byte[] bytes = this.bleName.getBytes();
        byte[] bytes1 = new byte[bytes.length + 5];
        bytes1[0] = oxfa;
        bytes1[1] = ox55;
        bytes1[2] = ox06;
        bytes1[3] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            bytes1[i + 4] = bytes[i];
        }
        int allPlus = 0;
        for (int i = 2; i <= bytes1.length - 2; i++) {
            allPlus += bytes1[i];
        }
        bytes1[bytes1.length - 1] = (byte) allPlus;
        writeMesg(bytes1);
    }

    /**
     * Command 0x11. The loop also adds the last byte, but it is still 0, so "1234" gives 17+4+202
     * = 223 = 0xdf.
     */
    public void modifyPWD(String pwd) {
        byte[] bytes = pwd.getBytes();
        byte[] bytes1 = new byte[bytes.length + 5];
        bytes1[0] = oxfa;
        bytes1[1] = ox55;
        bytes1[2] = ox11;
        bytes1[3] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            bytes1[i + 4] = bytes[i];
        }
        int allPlus = 0;
        for (int i = 2; i < bytes1.length; i++) {
            allPlus += bytes1[i];
        }
        bytes1[bytes1.length - 1] = (byte) allPlus;
        writeMesg(bytes1);
    }

    /**
     * True only when a MAC and a password are both saved and the MAC equals this device's MAC.
     */
    public boolean canConnect(BleDevice bleDevice) {
        SharedXmlUtil sharedXmlUtil = new SharedXmlUtil(XbbApplication.context);
        String mac = sharedXmlUtil.getBleDeviceMac();
        String pwd = sharedXmlUtil.getFirstPwd();
        return (!TextUtils.isEmpty(mac))
                && mac.equals(bleDevice.getMac())
                && !TextUtils.isEmpty(pwd);
    }

    /**
     * Null before the first successful connect and after disConnected(BleDevice) runs for this
     * device.
     */
    public BleDevice getBleDevice() {
        return mBleDevice;
    }
}
