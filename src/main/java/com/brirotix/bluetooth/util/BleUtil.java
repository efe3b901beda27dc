/*
 * Decodes a device status packet held in the shared static array mNotifyByte into gear, speed,
 * distance, battery, error and version values, and adds two app helpers for the version name and
 * screen orientation. Every packet accessor returns 0 or false while the array is null, and
 * disConnected nulls it and resets unitKm and canUseBattery to their defaults. Multi-byte fields
 * are little-endian and are built as high * 256 + low through getByte, which masks each byte to
 * 0..255. getUnit must run to refresh unitKm before speed, odometer and trip reflect the device
 * unit, and initBattery must run first or the battery accessors keep returning 0 or false.
 */
package com.brirotix.bluetooth.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.brirotix.bluetooth.application.XbbApplication;

public class BleUtil {
    /**
     * Set only by initBattery and cleared by disConnected; the accessors that check it report 0 or
     * false until a packet has passed the byte 25 test.
     */
    static boolean canUseBattery;//用来判断设备是否支持读取电池参数

    /**
     * Byte 10 is a signed status code, and any nonzero value counts as an error.
     */
    public static boolean ifError() {
        if (mNotifyByte == null) return false;
        return mNotifyByte[10] != 0;

    }

    /**
     * Returns byte 10 without masking, so codes of 128 and above come out negative.
     */
    public static int getErrorStatus() {
        if (mNotifyByte == null) return 0;
        return mNotifyByte[10];

    }

    /**
     * When false, getSpeed, getODO and getTrip divide their readings by 1.609; getUnit rewrites
     * this flag and disConnected restores true.
     */
    public static boolean unitKm = true;//单位 km   1单位 Miles

    public static boolean getPUSH() {
        if (mNotifyByte == null) return false;
        return (mNotifyByte[1] & 32)== 32? true : false;//bit5

    }


    public static int getGear() {
        if (mNotifyByte == null) return 0;
        // Keeps only the low nibble of byte 1, so the result is 0 to 15 whatever the flag bits
        // above it hold.
        return mNotifyByte[1] & 0x0F;

    }

    public static int getByte(int index) {
        if (mNotifyByte == null) return 0;
        // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255; an index
        // past the array end throws ArrayIndexOutOfBoundsException.
        return mNotifyByte[index] & 0xff;

    }


    public static boolean initBattery() {
        if (mNotifyByte == null) return false;
        // The flag becomes true only when byte 25 reads exactly 170 after masking.
        canUseBattery = getByte(25) == 170;
        return canUseBattery;

    }

    public static void disConnected() {
        mNotifyByte = null;
        unitKm = true;
        canUseBattery = false;
    }

    public static int getToalGear() {//档位设置
        if (mNotifyByte == null) return 0;
        return getByte(2);

    }

    public static int getWheel() {
        if (mNotifyByte == null) return 0;
        return mNotifyByte[43];

    }

    public static int getMaxspeed() {
        if (mNotifyByte == null) return 0;
        return mNotifyByte[44];

    }

    public static int getUnit() {
        if (mNotifyByte == null) return 0;
        // getBooleanArray stores the most significant bit at index 0, so index 1 here is bit 6 of
        // byte 1, and 0 selects km.
        byte[] mchar2 = ByteUtil.getBooleanArray(mNotifyByte[1]);
        if (mchar2[1] == 0) {
            unitKm = true;
        } else {
            unitKm = false;
        }
        return mchar2[1];

    }

    public static boolean getLightStatus() {//控制灯光
        if (mNotifyByte == null) return false;
        // Index 3 of the array is bit 4 of byte 1.
        return ByteUtil.getBooleanArray(mNotifyByte[1])[3] == 1;

    }

    public static boolean lockOpenStatus() {//控制锁车
        if (mNotifyByte == null) return false;
        return (mNotifyByte[1] & 128)== 128? true : false;//bit7

    }

    public static float getHardwareversion() {
        if (mNotifyByte == null) return 0;
        // Little-endian 16-bit value from bytes 35 and 36, e.g. 2 and 1 give 1 * 256 + 2 = 258.
        return getByte(36) * 256 + getByte(35);

    }

    public static float getSpeed() {
        if (mNotifyByte == null) return 0;
        // Bytes 3 and 4 hold tenths, e.g. 44 and 1 give (256 + 44) / 10 = 30.0; with unitKm false
        // this becomes 30.0 / 1.609, rounded half-up to one decimal, 18.6.
        float v = (getByte(4) * 256 + getByte(3)) / 10f;
        Log.i(":BleUtil:", ":getSpeed: []=" + v);
        if (unitKm) {
            return v;
        } else {
            return CalculationUtil.divideFloat(v + "", "1.609", 1);
        }
    }

    public static float getODO() {
        if (mNotifyByte == null) return 0;
        Log.e(":BleUtil:", ":getODO: []=" + mNotifyByte[7] + " " + mNotifyByte[8] + " " + mNotifyByte[9]);

        // 24-bit little-endian count of tenths from bytes 7 to 9, e.g. 16, 1, 0 give (256 + 16) /
        // 10 = 27.2.
        float v = (getByte(9) * 256 * 256 + getByte(8) * 256 + getByte(7)) / 10f;
        if (unitKm) {
            return v;
        } else {
            return CalculationUtil.divideFloat(v + "", "1.609", 1);
        }
    }

    public static float getBatteryText() {
        if (mNotifyByte == null) return 0;
        Log.i(":BleUtil:", ":ercepntageOfElectricity: []=" + mNotifyByte[42] + " ");
        // Raw signed byte 42; ercepntageOfElectricity returns the same byte divided by 100, e.g.
        // 85 becomes 0.85.
        return mNotifyByte[42];
    }

    public static float ercepntageOfElectricity() {
        if (mNotifyByte == null) return 0;
        Log.i(":BleUtil:", ":ercepntageOfElectricity: []=" + mNotifyByte[42] + " ");
        return mNotifyByte[42] / 100f;
    }

    public static float getTrip() {
        if (mNotifyByte == null) return 0;
        float v;
        int aa = mNotifyByte[5] & 0xff;
        int bb = mNotifyByte[6] & 0xff;
        Log.e(":BleUtil:", ":getTrip: []=" + aa + " " + bb);
        // Bytes 5 and 6 form the same little-endian tenths value as in getSpeed, e.g. 100 and 0
        // give 10.0.
        v = (aa + bb * 256) / 10f;
        if (unitKm) {
            return v;
        } else {
            return CalculationUtil.divideFloat(v + "", "1.609", 1);
        }
    }

    public static boolean getDianChiSuoKaiGuan() {
        if (mNotifyByte == null) return false;
        if (!canUseBattery) return false;
        // Reads bit 0 of byte 43, the same byte getWheel returns whole.
        return (mNotifyByte[43] & 0x01)== 0x01? true : false;

    }

    public static float getZhuanJu() {
        if (mNotifyByte == null) return 0;
        // Bytes 37 and 38 as a 16-bit value, times 0.02 and rounded to one decimal, e.g. 500 gives
        // 10.0.
        return CalculationUtil.formatFloat1((getByte(38) * 256 + getByte(37)) * 0.02f + "");

    }

    public static float getShiShiDianLiu() {
        if (mNotifyByte == null) return 0;
        float shiShiDianLiu = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + shiShiDianLiu);
        return shiShiDianLiu;
    }

    public static float getPower() {
        if (mNotifyByte == null) return 0;
        // Multiplies two 16-bit values, from bytes 11-12 and 15-16, each scaled by 1/1000, then by
        // 0.8; e.g. 48000 and 10000 give 48 * 10 * 0.8 = 384.0.
        float shiShiGongLv = (getByte(12) * 256 + getByte(11)) / 1000f
                * ((getByte(16) * 256 + getByte(15)) / 1000f) * 0.8f;
        return CalculationUtil.formatFloat1(shiShiGongLv + "");

    }

    public static float getZHuanSu() {
        if (mNotifyByte == null) return 0;
        float zhuanSu = getByte(36) * 256 + getByte(35);
        return CalculationUtil.formatFloat1(zhuanSu + "");

    }

    public static float getDianChiDianYa() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static int getXiangDuiRongliangBi() {
        if (mNotifyByte == null) return 0;
        if (!canUseBattery) return 0;
        // Returned as a signed byte, without the 0..255 masking of getByte.
        return mNotifyByte[17];
    }

    public static float getJueDuiRongliangBi() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static int getShengyuRongliang() {
        if (mNotifyByte == null) return 0;
        if (!canUseBattery) return 0;
        // Bytes 19 and 20 as a 16-bit value; formatInt only rounds, so the result stays within 0
        // to 65535.
        return CalculationUtil.formatInt((getByte(20) * 256 + getByte(19)) + "");
    }

    public static float getManDianRongLiang() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static byte getDianLiangBaiFenBi() {
        if (mNotifyByte == null) return 0;
        if (!canUseBattery) return 0;
        return mNotifyByte[18];
    }

    public static int getXunHuanCiShu() {
        if (mNotifyByte == null) return 0;
        if (!canUseBattery) return 0;
        // Bytes 23 and 24 as a 16-bit value, passed through formatInt.
        return CalculationUtil.formatInt((getByte(24) * 256 + getByte(23)) + "");
    }

    public static float getKaLuLi() {
        if (mNotifyByte == null) return 0;
        float dianChi = 0;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static float getTaPin() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static float getLiJu() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static float getNiuLi() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }

    public static float getLiJuZuidaZhi() {
        if (mNotifyByte == null) return 0;
        float dianChi = 1;
        Log.i(":BleUtil:", ":getShiShiDianLiu: []=" + dianChi);
        return dianChi;
    }


    public static boolean getDangWeiXianZhi() {
        return false;
    }


    public static float getWenDU() {
        if (mNotifyByte == null) return 0;
        if (!canUseBattery) return 0f;
        // Subtracts 2731 from the 16-bit value in bytes 13 and 14 and divides by 10, e.g. 2981
        // gives 25.0; raw values under 2731 come out negative.
        return CalculationUtil.formatFloat1((float) (getByte(14) * 256 + getByte(13) - 2731) / 10 + "");
    }

    /**
     * Volatile makes a newly assigned array visible across threads; within this class it is only
     * ever set to null.
     */
    public static volatile byte[] mNotifyByte;

    public static String getAppVer() {
        try {
            // Falls back to "2.1" when the package lookup throws.
            return XbbApplication.context.getPackageManager().
                    getPackageInfo(XbbApplication.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2.1";
    }

    public static boolean isScreenChange(Context context) {

        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息

        // True only for landscape; portrait and undefined orientations give false.
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getSoftwareVersion() {
        try {
            // Joins bytes 26 and 27 with a dot, e.g. 1 and 5 give "1.5"; a null array yields "0.0"
            // through getByte, and "2.0" comes back only if reading throws, e.g. on a packet
            // shorter than 28 bytes.
            return getByte(26) + "." + getByte(27);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2.0";

    }

}
