/*
 * Runs event delivery on the looper passed in. Each message holds a SubInfo whose subscriber
 * method is invoked reflectively with the data.
 */
package com.solrario;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HandlerUtil extends Handler {
    public HandlerUtil(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Cast or invocation failures are only printed, so the handler keeps running.
        try {
            SubInfo info = (SubInfo) msg.obj;
            info.subscription.subscriberMethod.method.invoke(info.subscription.subscriber, info.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
