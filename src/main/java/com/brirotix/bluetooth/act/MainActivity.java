/*
 * Main dashboard screen: it shows battery, speed, trip, odometer, gear, light and unit values read
 * from BleUtil, and reconnects on its own to the device whose MAC SearchAct last saved.
 * onCreateView registers the Bluetooth state receiver and the SolraRio bus, binds views and click
 * handlers, and draws the first values. It then calls checkPer, which either asks for Bluetooth to
 * be turned on or calls startScan. startScan's callback sends each matching scan result to
 * SearchAct as ADD_DEVICE_MAC and connects when the MAC matches the saved one. isConnected,
 * isIntentScan and the static BleBluetooth.isSuccessConnected, which SearchAct also sets, decide
 * whether that auto-connect may start.
 */
package com.brirotix.bluetooth.act;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoRo.BleWrapper;
import com.renvoRo.BleWrapperUiCallbacks;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.keys.KeysUtil;
import com.brirotix.bluetooth.comm.BleListener;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.BluetoothStateBroadcastReceive;
import com.brirotix.bluetooth.util.PermissionUtils;
import com.brirotix.bluetooth.view.BatteryView;
import com.brirotix.bluetooth.view.SpeedView;
import com.solrario.ViewMessage;
import com.solrario.SolraRio;
import com.solrario.XbbMainThreadSubscriber;

import static com.brirotix.bluetooth.keys.ViewKeys.*;

/**
 * Subscribes on the SolraRio bus from onCreateView until onDestroy, receiving ViewMessage events
 * in onViewMessage and BleDevice posts in connectBle.
 */
public class MainActivity extends BaseAct implements BleListener {
    BatteryView  batteryView;
    LinearLayout signal_layout;
    TextView signal_text;
    TextView               ODO_km;
    TextView               trip_km;
    TextView               speed;
    ImageView add;
    ImageView              jian;
    CheckBox checkBoxLight;
    SpeedView              speedview;
    TextView               battery_text;
    TextView               gear;
    private View      screen_type;
    View              setting;
    private TextView  ble_name;
    CheckBox       light_data;
    View              light_layout;
    ImageView          signal;
    private TextView ODO_unit;
    private TextView speed_unit;
    private TextView trip_unit;
    ImageView    ble_icon;
    /**
     * Guards auto-connect in startScan and is true while a connect to the saved device is pending
     * or done; connect failure, initBle without a link and searchBle clear it.
     */
    private boolean isConnected;
    /**
     * Set when the user opens SearchAct from the Bluetooth icon, so scan results do not
     * auto-connect during a manual pick; every onResume clears it again.
     */
    private boolean isIntentScan;

    @Override
    protected int bindViewId() {
        // Uses the same BleUtil.isScreenChange test that clickScreenType treats as landscape: true
        // picks activity_main, false picks activity_main_ver.
        if(BleUtil.isScreenChange(mContext)){
            return R.layout.activity_main;
        }
        return R.layout.activity_main_ver;
    }

    private void checkPer(){
        // A permission failure closes this activity through onPermissionFail, so no scan runs
        // without these three permissions.
        new PermissionUtils().checkPermission(this, new PermissionUtils.PerListener() {
            @Override
            public void onPermissionSuccess() {
                Log.i(":SearchAct:", ":onPermissionSuccess: [000000]=");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // If Bluetooth is off, ask the user to turn it on (request code open_bluetooth)
                // instead of scanning.
                if (!adapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // startScan is not called on this branch; if Bluetooth comes on later, the bus
                    // event NOTIFY_BLUETOOTH_ON in onViewMessage starts the scan.
                    startActivityForResult(enableBtIntent, open_bluetooth);
                } else {
                    startScan();//开启扫描指令
                }

                // The adapter address is only logged, and the try keeps any failure from escaping
                // the permission callback.
                try {
                    Log.e("MainActivity", "bbbbbbbb= " + BluetoothAdapter.getDefaultAdapter().getAddress());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionFail() {
                finish();
            }
        }, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Redraws every shown value from BleUtil. It runs on create, 200 ms after each resume, and on
     * bus event DISCONNECT.
     */
    @Override
    public void initAllView() {
        acquireWakeLock();//保持常亮
        //电池电量
        float batteryData = BleUtil.ercepntageOfElectricity();
        // BatteryView takes the percentage as text, so the float is appended to an empty string.
        batteryView.setData(batteryData + "");
        //状态显示
        if (BleUtil.ifError()) {
            signal_layout.setVisibility(View.VISIBLE);
            signal_text.setText(BleUtil.getErrorStatus() + "");
        } else {
            signal_layout.setVisibility(View.GONE);
        }
        trip_km.setText(BleUtil.getTrip() + "");//本次里程
        ODO_km.setText(BleUtil.getODO() + "");//总里程


        String speedText = BleUtil.getSpeed() + "";
        int index = speedText.indexOf(".");
        // The text from the decimal point to the end is drawn at half size: "23.5" keeps "23" full
        // size and shrinks ".5". This expects the speed text to contain a '.'.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        SpannableStringBuilder builder = new SpannableStringBuilder(speedText);
        builder.setSpan(sizeSpan,index,speedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        speed.setText(builder);

        speedview.setSpeed(BleUtil.getSpeed());
        battery_text.setText(BleUtil.getBatteryText()+"%");

        // The gear value 15 is shown as "P"; every other value is shown as its number.
        int gears = BleUtil.getGear();//档位
        String gearst = gears+"";
        if(gears == 15){
            gearst = "P";
        }

        gear.setText(gearst);

        // Both check boxes mirror the same status. clickLight reads checkBoxLight to choose
        // between openLight and closeLight.
        boolean lightStatus = BleUtil.getLightStatus();//灯的状态
        if(lightStatus){
            checkBoxLight.setChecked(true);
            light_data.setChecked(true);
        }else{
            checkBoxLight.setChecked(false);
            light_data.setChecked(false);
        }
        int unit = BleUtil.getUnit();//单位切换
        // For unit index 1 the speed label is "MPH"; any other index appends "/h" to its unit_data
        // entry. The trip and odometer labels always take the bare entry, so the index must be
        // within the array.
        if(unit == 1){//mph
            speed_unit.setText("MPH");
        }else{
            speed_unit.setText(this.unit[unit]+"/h");
        }
        trip_unit.setText(this.unit[unit]);//里程单位切换
        ODO_unit.setText(this.unit[unit]);
    }

    /**
     * Loaded in onCreateView before the first initAllView, which indexes it with
     * BleUtil.getUnit().
     */
    String[] unit ;
    @Override
    protected void onCreateView() {
        // Order matters: unit must be loaded and initView must bind the fields before the click
        // handlers attach and before initAllView reads them.
        registerBluetoothReceiver();
        SolraRio.getDefaut().register(this);
        unit = getResources().getStringArray(R.array.unit_data);
        initView();
        clickLight();
        clickAdd();
        clickJian();
        clickScreenType();
        clickSetting();

        // Initial speed "0.0": the '.' is at index 1, so the span covers indexes 1 to 3 and
        // shrinks ".0". The fixed end 3 is the length of that text.
        speedview.setSpeed(0f);
        String speedText = ""+0f;
        int index = speedText.indexOf(".");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        SpannableStringBuilder builder = new SpannableStringBuilder(speedText);
        builder.setSpan(sizeSpan,index,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        speed.setText(builder);
        if(BleModle.getInstance().isConnected()){
            ble_name.setText(BleModle.getInstance().getBleDevice().getName());
        }

        initAllView();

        // The permission check comes last, so scanning and connect callbacks start only after
        // every view and listener exists.
        checkPer();
    }
    /**
     * Created once and reused. onDestroy unregisters it and sets it back to null.
     */
    private BluetoothStateBroadcastReceive mReceive;

    @Override
    protected void onResume() {
        super.onResume();
        // The redraw is deferred 200 ms through speedview's message queue rather than run inside
        // onResume.
        speedview.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAllView();

            }
        },200);
        if(BleModle.getInstance().isConnected()){
            ble_name.setText(BleModle.getInstance().getBleDevice().getName());
        }
        initBle();
        isIntentScan = false;
        // Each resume makes this activity BleModle's listener again.
        BleModle.getInstance().setBleListener(this);
        closeDialog();
        // Resumes the existing scanner only when a link is marked successful. Before the first
        // startScan, mBleWrapper is null and this step is skipped.
        if(BleBluetooth.isSuccessConnected){
            if(mBleWrapper != null){
                mBleWrapper.startScanning();
            }
        }

    }

    /**
     * Sets the icon from BleModle's link state. Without a link it also clears the shared success
     * flag and the local guard, so the next matching scan result can auto-connect.
     */
    private void initBle(){
        if(BleModle.getInstance().isConnected()){
            ble_icon.setImageResource(R.mipmap.ble_on);
        }else{
            BleBluetooth.isSuccessConnected = false;
            isConnected = false;
            ble_icon.setImageResource(R.mipmap.ble_off);

        }
    }

    private void clickScreenType() {
        screen_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BleUtil.isScreenChange(mContext)){//横屏,切换竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Pauses auto-connect, drops the current link and opens SearchAct. The scanner keeps running
     * and sends matches to SearchAct as ADD_DEVICE_MAC.
     */
    private void searchBle(){
        isIntentScan = true;
        isConnected = false;
        BleModle.getInstance().disConnected();
        ble_name.setText(getResources().getString(R.string.scaning));
        openAct(SearchAct.class);
    }
    /**
     * Events posted to this class on the main thread. Events PWD_FAIL, TOAST, DISCONNECT,
     * MODIFY_FAIL and MODIFY_SUCCESS cast data to String, so they must carry one.
     */
    @XbbMainThreadSubscriber
    private void onViewMessage(ViewMessage message) {
        switch (message.event){

            case PWD_FAIL:
                toast((String)message.data);
                break;

            case MODIFY_FAIL:
                toast((String)message.data);
                closeDialog();
                break;

            case NOTIFY_BLUETOOTH_ON:
                // Each event calls startScan, which builds a new BleWrapper and replaces
                // mBleWrapper.
                startScan();//开启扫描指令
                break;

            case DISCONNECT:
                toast((String)message.data);
                // After a disconnect, initBle resets the icon and flags, and initAllView redraws
                // from BleUtil.
                ble_name.setText(getResources().getString(R.string.scaning));
                initBle();
                initAllView();
                break;
            case TOAST:
                toast((String)message.data);
                closeDialog();
                break;
            case MODIFY_SUCCESS:
                toast((String)message.data);
                closeDialog();
                break;
        }
    }

    @XbbMainThreadSubscriber
    private void connectBle(BleDevice message) {
        ble_name.setText(message.getName());
    }


    /**
     * Must run before the click* methods in onCreateView, since they attach listeners to these
     * fields.
     */
    private void initView() {
        batteryView = (BatteryView) findViewById(R.id.BatteryView);
        signal_layout = (LinearLayout) findViewById(R.id.signal_layout);
        signal = (ImageView) findViewById(R.id.signal);
        signal_text = (TextView) findViewById(R.id.signal_text);
        trip_km = (TextView) findViewById(R.id.trip_km);
        ODO_km = (TextView) findViewById(R.id.ODO_km);
        speed = (TextView) findViewById(R.id.speed);
        add = (ImageView) findViewById(R.id.add);
        jian = (ImageView) findViewById(R.id.jian);
        checkBoxLight = (CheckBox) findViewById(R.id.light);
        speedview = (SpeedView) findViewById(R.id.speedview);
        battery_text = (TextView) findViewById(R.id.battery_text);
        gear = (TextView) findViewById(R.id.gear);
        screen_type = findViewById(R.id.screen_type);
        setting = findViewById(R.id.setting);
        ble_name = (TextView) findViewById(R.id.ble_name);
        light_data = (CheckBox) findViewById(R.id.light_data);
        light_layout = findViewById(R.id.light_layout);
        ODO_unit = (TextView) findViewById(R.id.ODO_unit);
        speed_unit = (TextView) findViewById(R.id.speed_unit);
        trip_unit = (TextView) findViewById(R.id.trip_unit);
        ble_icon = (ImageView) findViewById(R.id.ble_icon);



        clickBle();
    }

    private void clickBle() {
        ble_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBle();
            }
        });

    }

    private void clickSetting() {
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(BleUtil.isScreenChange(mContext)){
                     openAct(SettingHorizontalAct.class);
                 }else{
                     openAct(SettingVerAct.class);
                 }
            }
        });
    }

    /*开关灯*/
    private void clickLight() {
        // The tap is decided by checkBoxLight's current state, which only initAllView sets, from
        // BleUtil.getLightStatus.
        light_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxLight.isChecked()) {//灯开,熄灭灯光
                    BleModle.getInstance().closeLight();
                } else {//灯亮
                    BleModle.getInstance().openLight();
                }
            }
        });
    }

    /**
     * These buttons only forward to BleModle; the gear label changes only when initAllView runs
     * again.
     */
    private void clickAdd() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleModle.getInstance().clickAdd();
            }
        });
    }

    /**
     * Undoes onCreateView's registrations and stops the scanner if startScan ever created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SolraRio.getDefaut().unRegister(this);
        if (mBleWrapper != null) {
            mBleWrapper.stopScanning();
        }
        unregisterBluetoothReceiver();
    }

    private void clickJian() {
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleModle.getInstance().clickJian();
            }
        });
    }

    private void acquireWakeLock() {
        // Sets only the window flag, so the screen stays on while this window is shown; no system
        // wake lock is taken.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Null until the first startScan. onResume and onDestroy check it before use.
     */
    private BleWrapper mBleWrapper = null;

    private void startScan() {
        mBleWrapper = new BleWrapper(this, new BleWrapperUiCallbacks.Null() {
            @Override
            public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Reads, on each scan result, the MAC that SearchAct wrote when its last connect
                // succeeded.
                SharedPreferences devices = getSharedPreferences("bleDevice", Context.MODE_PRIVATE);
                String bbMac = devices.getString(KeysUtil.mac,"");

                //将生成的字节码转换为16进制的形式
                if(scanRecord!= null && HexUtil.formatHexString(scanRecord, false).contains(KeysUtil.guoqin_ble)){
                    BleDevice bleDevice = new BleDevice(device, rssi, scanRecord, 0);
                    // Every matching result goes to SearchAct, whether or not it is the saved
                    // device; SearchAct keeps only the latest one.
                    SolraRio.getDefaut().post(new ViewMessage(ADD_DEVICE_MAC,bleDevice),SearchAct.class);

                    // Auto-connect needs all three conditions: the saved MAC matches, no connect
                    // is pending or done, and the user has not opened SearchAct by hand.
                    if(bleDevice.getMac().equals(bbMac) && !isConnected && !isIntentScan){
                        // Set while the connect is pending too, so later results start no second one.
                        isConnected = true;
                        // The connect is started from the UI thread rather than from the scan
                        // callback's thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleModle.getInstance().connect(bleDevice, new BleGattCallback() {
                                    @Override
                                    public void onStartConnect() {
                                        // The progress dialog is shown only when no link is
                                        // already marked successful.
                                        if(!BleBluetooth.isSuccessConnected ){
                                            showCommonDialog();
                                        }
                                    }

                                    @Override
                                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                         // Clearing the guard lets a later scan result of the same
                                         // device try again.
                                         isConnected = false;
                                         closeDialog();
                                    }

                                    @Override
                                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                        if (BleModle.getInstance().isConnected()) {
                                            ble_name.setText(BleModle.getInstance().getBleDevice().getName());
                                        }
                                        initBle();
                                        BleModle.getInstance().setBleListener(MainActivity.this);
                                        // The flags are set before loginDefault, so later scan
                                        // results and onResume see the link as established.
                                        isConnected = true;
                                        BleBluetooth.isSuccessConnected = true;
                                        BleModle.getInstance().loginDefault(bleDevice);
                                        closeDialog();
                                    }

                                    @Override
                                    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                        closeDialog();
                                    }

                                });
                            }
                        });
                    }
                }
            }
        });
        // initialize runs before startScanning on each new wrapper.
        mBleWrapper.initialize();
        mBleWrapper.startScanning();
    }

    /**
     * Listens for adapter state changes and ACL connect and disconnect, plus two plain action
     * strings. The receiver class handles the broadcasts.
     */
    private void registerBluetoothReceiver() {
        if (mReceive == null) {
            mReceive = new BluetoothStateBroadcastReceive();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        registerReceiver(mReceive, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            unregisterReceiver(mReceive);
            mReceive = null;
        }
    }


}
