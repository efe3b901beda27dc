/*
 * A splash screen: a background thread waits two seconds, then on the UI thread opens MainActivity
 * and finishes itself, so Back does not return here.
 */
package com.brirotix.bluetooth.act;

import com.brirotix.bluetooth.R;
import com.solrario.XbbMainThreadSubscriber;

public class Welcome extends BaseAct {
    @Override
    protected void onCreateView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openAct(MainActivity.class);
                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @XbbMainThreadSubscriber
    @Override
    protected int bindViewId() {
        return R.layout.act_welcome;
    }
}
