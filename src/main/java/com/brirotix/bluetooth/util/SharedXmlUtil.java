/*
 * Wraps one SharedPreferences file with typed read and write helpers, plus named accessors for a
 * stored device MAC address and two password values. Both constructors open the file in private
 * mode, under either a given name or the app_name string. They keep a single editor that every
 * write, delete and clear reuses and commits synchronously, so each change has been written when
 * the call returns.
 */
package com.brirotix.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.clj.fastble.data.BleDevice;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.keys.KeysUtil;

public class SharedXmlUtil {
    private final SharedPreferences mShared;
    private final SharedPreferences.Editor mEditor;


    /**
     * Returns an empty string when no MAC has been saved yet.
     */
    public String getBleDeviceMac() {
        return read(KeysUtil.mac, "");
    }

    /**
     * Only the MAC address is kept, not the BleDevice itself, and bleDevice must be non-null.
     */
    public void putBleDevice(BleDevice bleDevice) {
        write(KeysUtil.mac, bleDevice.getMac());
    }

    public void putLoginPwd(String pwd) {
        write(KeysUtil.PWD, pwd);
    }

    public String getLoginPwd() {
        return read(KeysUtil.PWD, "");
    }


    /**
     * The first password lives under the literal key "1", separate from the KeysUtil.PWD key used
     * by the login password.
     */
    public String getFirstPwd() {
            return read("1", "");
        }

    public void putFirstPwd(String pwd) {
        write("1", pwd);
    }

    Context mContext;

    public SharedXmlUtil(Context context, String fileName) {
        mContext = context;
        mShared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mEditor = mShared.edit();
    }

    public SharedXmlUtil(Context context) {
        this.mContext = context;
        mShared = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        mEditor = mShared.edit();
    }

    public void write(String key, String value) {

        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void write(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void write(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void write(String key, float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public void write(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * The read overloads are picked by the type of the default value; reading a key that was
     * written with a different type makes SharedPreferences throw ClassCastException.
     */
    public String read(String key, String defaultValue) {
        return mShared.getString(key, defaultValue);
    }

    public boolean read(String key, boolean defaultValue) {
        return mShared.getBoolean(key, defaultValue);
    }

    public int read(String key, int defaultValue) {
        return mShared.getInt(key, defaultValue);
    }

    public float read(String key, float defaultValue) {
        return mShared.getFloat(key, defaultValue);
    }

    public long read(String key, long defaultValue) {
        return mShared.getLong(key, defaultValue);
    }


    public void delete(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }


    public void clear() {
        mEditor.clear();
        mEditor.commit();
    }
}
