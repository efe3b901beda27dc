/*
 * Device picker screen: the scan button adds to the list the latest device that MainActivity's
 * scanner posted as ADD_DEVICE_MAC. Tapping a device connects it through BleModle. On success, the
 * MAC is saved to the "bleDevice" preferences, which MainActivity compares for auto-connect. Login
 * then runs either by default after a 500 ms delay, when BleModle.canConnect allows it, or through
 * a password dialog passed to loginFirstPwd. The bus events PWD_SUCCESS, PWD_FAIL, TOAST and
 * DISCONNECT decide the outcome. Success marks the shared BleBluetooth flag, posts the device to
 * MainActivity and finishes.
 */
package com.brirotix.bluetooth.act;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.keys.KeysUtil;
import com.brirotix.bluetooth.adapter.BaseRecyclerAdp;
import com.brirotix.bluetooth.adapter.DeviceAdapter;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.DialogProgress;
import com.brirotix.bluetooth.util.DialogPwd;
import com.brirotix.bluetooth.util.PermissionUtils;
import com.solrario.ViewMessage;
import com.solrario.XbbMainThreadSubscriber;

import static com.brirotix.bluetooth.keys.ViewKeys.*;

public class SearchAct extends BaseAct {

    /**
     * Holds only devices added through the scan button. Connect failure, password cancel, PWD_FAIL
     * and DISCONNECT empty it.
     */
    DeviceAdapter mDeviceAdapter;


    @Override
    protected int bindViewId() {

        return R.layout.act_search;
    }
    boolean scaning;
    DialogPwd dialogPwd;
    private DialogProgress connectProgress;

    @Override
    protected void onCreateView() {
        mDeviceAdapter = new DeviceAdapter(mContext);
        RecyclerView view = (RecyclerView) findViewById(R.id.RecyclerView);
        view.setLayoutManager(new LinearLayoutManager(mContext));
        view.setAdapter(mDeviceAdapter);//扫描设备的适配器
        // When a link is already marked successful, the base dialog opens at once; closeDialog in
        // the event handler closes it.
        if(BleBluetooth.isSuccessConnected){
            showCommonDialog();
        }

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the latest device from event ADD_DEVICE_MAC is held. The button adds it to
                // the list and does nothing before one arrives.
                if(mAddBleDevice == null){
                    return;
                }
                mDeviceAdapter.addDevice(mAddBleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
        /*item点击*/
        mDeviceAdapter.setOnItemClcik(new BaseRecyclerAdp.ItemClick<BleDevice>() {
            @Override
            public void onItemClick(int position, final BleDevice data) {
                // When canConnect is false for the tapped device, the current link and stored
                // connection data, including BleUtil.mNotifyByte, are reset before connecting. The
                // same check later chooses the login path in onConnectSuccess.
                if(!BleModle.getInstance().canConnect(data)){//清除保存的状态信息
                    BleModle.getInstance().disConnected();
                    BleModle.getInstance().clearConnectInfo();
                    BleUtil.mNotifyByte = null;
                    BleModle.getInstance().clearPwdThird();
                }

                // Each tap makes a new progress dialog. Connect failure, connect success or a
                // TOAST event dismisses it.
                connectProgress = new DialogProgress(mContext);
                connectProgress.show();
                BleModle.getInstance().connect(data, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {

                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        initConnect();
                        // Failure resets the list and reports the message to MainActivity as event
                        // TOAST.
                        post(new ViewMessage(TOAST,getResources().getString(R.string.lianxian_fail)),MainActivity.class);
                        connectProgress.dismiss();
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        // Kept for event PWD_SUCCESS, which posts this device to MainActivity.
                        mBleDevice = bleDevice;
                        // The preferences are cleared before the put, so the file holds only the
                        // MAC key, and MainActivity's scan compares that key.
                        SharedPreferences ble = getSharedPreferences("bleDevice", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = ble.edit();
                        edit.clear();
                        edit.apply();
                        edit.putString(KeysUtil.mac,bleDevice.getMac());
                        edit.apply();

                        if(BleModle.getInstance().canConnect(bleDevice)){
                            // The wait runs on a worker thread: after 500 ms any password dialog
                            // is dismissed on the UI thread, then loginDefault runs on the worker
                            // thread. If the sleep throws, the error is printed and loginDefault
                            // still runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                        SearchAct.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(dialogPwd != null){
                                                    dialogPwd.dismiss();

                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //直接连接
                                    BleModle.getInstance().loginDefault(bleDevice);
                                }
                            }).start();

                        }else {
                                inputPwd();
                        }
                        connectProgress.dismiss();
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    }


                });
            }
        });
    }
    //输入蓝牙链接密码
    private void inputPwd(){
        // Each call makes a new dialog and replaces the field; PWD_SUCCESS, PWD_FAIL and
        // DISCONNECT dismiss it and clear the field.
        dialogPwd = new DialogPwd(mContext);
        dialogPwd.setTitle(R.string.inputpassword);
        dialogPwd.setClickListener(new DialogPwd.ClickListener() {
            @Override
            public void onCacel(View view) {
                // Cancelling drops the link and empties the list through initConnect.
                initConnect();
            }

            @Override
            public void onConfirm(View view, String pwd) {
                // The result comes back on the bus as PWD_SUCCESS or PWD_FAIL.
                BleModle.getInstance().loginFirstPwd(pwd);
                dialogPwd.dismiss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialogPwd.show();
    }

    /**
     * Overwritten by each ADD_DEVICE_MAC event; it stays null until the first one arrives.
     */
    private BleDevice mAddBleDevice;


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up, with no repeats, and only while the password dialog shows,
        // drops the link. The key then goes on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if(dialogPwd != null && dialogPwd.isShow()){
                BleModle.getInstance().disConnected();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set in onConnectSuccess and posted to MainActivity's connectBle when PWD_SUCCESS arrives.
     */
    BleDevice mBleDevice;
    @XbbMainThreadSubscriber
    protected void pwdSuccess(ViewMessage message) {
        switch (message.event) {
            case PWD_SUCCESS://密码验证成功

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if(dialogPwd != null){
                            dialogPwd.dismiss();
                        }
                        // Sets the shared flag that MainActivity's onResume checks to restart its
                        // scanner, then closes this screen.
                        BleBluetooth.isSuccessConnected = true;
                        post(mBleDevice,MainActivity.class);
                        dialogPwd = null;
                        toast(R.string.lianxian_success);
                        finish();
                    }
                });
                break;

            case PWD_FAIL:
                closeDialog();
                //密码验证失败,
                if(dialogPwd == null || !dialogPwd.isShow()){
                    inputPwd();//弹窗输入密码
                }else{
                    dialogPwd.dismiss();
                    dialogPwd = null;
                    BleModle.getInstance().disConnected();
                    mDeviceAdapter.clear();
                    mDeviceAdapter.notifyDataSetChanged();
                    startScan();//开启扫描指令
                }
                break;

            case ADD_DEVICE_MAC:
                // The event must carry a BleDevice, or this cast throws.
                mAddBleDevice = (BleDevice)message.data;
                break;

            case TOAST:
                closeDialog();
                // Closes both the base dialog and any connect progress before the message is
                // shown.
                if(connectProgress != null){
                    connectProgress.dismiss();
                }

                toast((String)message.data);
                break;


            case DISCONNECT:
                // Event DISCONNECT drops any password prompt and empties the device list.
                if(dialogPwd != null){
                    dialogPwd.dismiss();
                }
                closeDialog();
                dialogPwd = null;
                mDeviceAdapter.clear();
                mDeviceAdapter.notifyDataSetChanged();
                startScan();//开启扫描指令
                break;
        }
    }

    /**
     * Shared reset for connect failure and password cancel: drops the link, then empties the list.
     */
    public void initConnect(){
        BleModle.getInstance().disConnected();
        mDeviceAdapter.clear();
        mDeviceAdapter.notifyDataSetChanged();
        startScan();//开启扫描指令
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkBluetoothPermis() {
        // Checks only BLUETOOTH and BLUETOOTH_ADMIN. Success does nothing further, and failure
        // closes this screen.
        new PermissionUtils().checkPermission(SearchAct.this, new PermissionUtils.PerListener() {
            @Override
            public void onPermissionSuccess() {
            }

            @Override
            public void onPermissionFail() {
                finish();
            }
        }, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);


    }

    boolean onDestroy;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroy = true;
        // Cancels any fastble scan when this screen is destroyed.
        BleManager.getInstance().cancelScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code open_bluetooth: OK checks permissions again, cancel closes this screen.
        if (requestCode == open_bluetooth) {
            if (resultCode == RESULT_OK) {
                checkBluetoothPermis();
            } else if (resultCode == RESULT_CANCELED) {//resultCode是系统自带的回调结果代码
                finish();
            }
        }
    }

    private void startScan() {
    }

}
