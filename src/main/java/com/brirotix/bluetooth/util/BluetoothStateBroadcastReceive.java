/*
 * Reacts to the system Bluetooth adapter turning fully on or off and ignores every other broadcast
 * action. On STATE_ON it tells the rest of the app through the SolraRio default bus, and on
 * STATE_OFF it shows a short toast in the receiving context.
 */
package com.brirotix.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.application.XbbApplication;
import com.solrario.ViewMessage;
import com.solrario.SolraRio;

import static com.brirotix.bluetooth.keys.ViewKeys.*;

public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED://监听系统蓝牙开启关闭
                // The default 0 matches no case, and transitional states fall through, so only
                // fully on or fully off react. On posts ViewMessage code NOTIFY_BLUETOOTH_ON.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_ON:
                        // Subscribers registered with SolraRio receive this message, and the
                        // success text is taken from the application context rather than the
                        // context passed to onReceive.
                        SolraRio.getDefaut().post(new ViewMessage(NOTIFY_BLUETOOTH_ON, XbbApplication.context.getResources().getString(R.string.success)));
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Toast.makeText(context, "蓝牙已关闭", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }
}
