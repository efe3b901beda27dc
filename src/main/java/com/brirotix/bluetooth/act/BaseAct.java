/*
 * Base activity that inflates the layout id given by the subclass, switches to full screen,
 * registers with the default SolraRio instance until onDestroy, and only then calls the subclass
 * hook onCreateView. It also provides toasts that can be called from any thread, one reusable
 * progress dialog, helpers for starting activities, and message posting through the same SolraRio
 * instance. On API 26 it ignores orientation requests from translucent or floating windows.
 */
package com.brirotix.bluetooth.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.melmevia.StatusBarCompat;
import com.brirotix.bluetooth.util.DialogProgress;
import com.solrario.SolraRio;
import com.solrario.XbbMainThreadSubscriber;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseAct extends Activity {
    /**
     * Set to this activity in onCreate and null before that, so the toast helpers do nothing until
     * then.
     */
    Context mContext;

    @XbbMainThreadSubscriber
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(LayoutInflater.from(this).inflate(bindViewId(), null, false));
        fullScreen();
        SolraRio.getDefaut().register(this);
        // Runs last, so the content view exists and registration is done when the subclass setup
        // runs.
        onCreateView();
    }

      /**
       * Reads the internal Window styleable array, obtains this theme's styled attributes for it,
       * and passes them to the hidden static ActivityInfo.isTranslucentOrFloating by reflection;
       * any exception is printed and yields false.
       */
      private boolean isTranslucentOrFloating(){
           boolean isTranslucentOrFloating = false;
           try {
                  int [] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
                  final TypedArray ta = obtainStyledAttributes(styleableRes);
                  Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                  m.setAccessible(true);
                  isTranslucentOrFloating = (boolean)m.invoke(null, ta);
                  m.setAccessible(false);
              } catch (Exception e) {
                    e.printStackTrace();
                 }
           return isTranslucentOrFloating;
     }

     @Override
   public void setRequestedOrientation(int requestedOrientation) {
           // Only on API 26 exactly, a request from a translucent or floating activity is dropped;
           // every other case goes to the framework.
           if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                 if (isTranslucentOrFloating()) {
                       return;
                   }
             }
           super.setRequestedOrientation(requestedOrientation);
     }

     /**
      * Android O fix bug orientation
      */

      private boolean fixOrientation(){
            try {
                  // Sets the stored ActivityInfo screenOrientation to -1 by reflection and returns
                  // true, or prints the exception and returns false.
                  Field field = Activity.class.getDeclaredField("mActivityInfo");
                  field.setAccessible(true);
                  ActivityInfo o = (ActivityInfo)field.get(this);
                  o.screenOrientation = -1;
                  field.setAccessible(false);
                  return true;
              } catch (Exception e) {
                   e.printStackTrace();
                 }
           return false;
     }



    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate and runs before super.onDestroy.
        SolraRio.getDefaut().unRegister(this);
        super.onDestroy();
    }

    protected abstract int bindViewId();

    protected abstract void onCreateView();

    /**
     * 设置全屏
     */
    protected void fullScreen() {
        StatusBarCompat.fullScreen(this);
    }


    public void toast(final String strMeg) {
        if (mContext != null) {
            // Posted to the UI thread so callers may toast from background threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, strMeg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void toast(final int strId) {
        if (mContext != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Null until showCommonDialog creates the dialog, and again after closeDialog.
     */
    private DialogProgress mDialogProgerss;

    //关闭对话框
    public void closeDialog() {
        if (mDialogProgerss != null) {
            mDialogProgerss.dismiss();
            // Cleared so the next showCommonDialog builds a new dialog.
            mDialogProgerss = null;
        }
    }

    //显示对话框
    public void showCommonDialog() {
        if (mDialogProgerss == null) {
            mDialogProgerss = new DialogProgress(mContext);
        }
        // Repeated calls keep a single dialog on screen.
        if (!mDialogProgerss.isShowing()) {
            mDialogProgerss.show();
        }
    }

    /**
     * 打开新的act
     *
     * @param intent
     */
    protected void openAct(Intent intent) {
        mContext.startActivity(intent);
    }

    /**
     * 打开新的act
     *
     * @param intent
     * @param clas
     */
    protected void openAct(Intent intent, Class<?> clas) {
        // A null intent becomes an empty one, and setClass overrides any component already set.
        if (intent == null)
            intent = new Intent();
        intent.setClass(this, clas);
        openAct(intent);
    }

    /**
     * 打开新的act
     *
     * @param clas
     */
    protected void openAct(Class<?> clas) {
        openAct(new Intent(this, clas));
    }

    /**
     * 发消息通知
     *
     * @param msg
     */
    protected void post(Object msg) {
        // Null messages are dropped without posting.
        if (msg == null)
            return;
        SolraRio.getDefaut().post(msg);
    }

    protected void post(Object msg, Class<?> eventType) {
        if (msg == null)
            return;
        SolraRio.getDefaut().post(msg, eventType);
    }

    protected void post(int strId, Class<?> eventType) {
        // The resource id is resolved to its string first, so the message posted is a String.
        SolraRio.getDefaut().post(getResources().getString(strId), eventType);
    }
    public boolean isActivitySlideBack(){
        return true;
    };
}
