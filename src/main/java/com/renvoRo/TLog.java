/*
 * Wraps android.util.Log so every message goes under one shared tag, with the caller's tag in
 * brackets before the text; verbose, debug and info output depend on the DEBUG switch.
 */
package com.renvoRo;

import android.util.Log;

/**
 * 重写日志类，能自定义控制开关
 */
public class TLog
{
    /**
     * Public and mutable at runtime; setting it false silences v, d and i.
     */
    public static boolean DEBUG = true;

    private static final String LOG = "BLE_DEMO";

    public static void v(String tag, String text)
    {
        if (DEBUG) {
            Log.v(LOG, "[" + tag + "] " + text);
        }
    }

    public static void d(String tag, String text)
    {
        if (DEBUG) {
            Log.d(LOG, "[" + tag + "] " + text);
        }
    }

    public static void i(String tag, String text)
    {
        if (DEBUG) {
            Log.i(LOG, "[" + tag + "] " + text);
        }
    }

    /**
     * Warnings and errors are logged regardless of DEBUG.
     */
    public static void w(String tag, String text)
    {
        Log.w(LOG, "[" + tag + "] " + text);
    }

    public static void e(String tag, String text)
    {
        Log.e(LOG, "[" + tag + "] " + text);
    }

}
