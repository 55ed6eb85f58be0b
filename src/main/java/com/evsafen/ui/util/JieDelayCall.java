/*
 * Runs the callback once after the given seconds, truncated to whole milliseconds (1.5 gives
 * 1500), on the calling thread's looper.
 */
package com.evsafen.ui.util;

import android.os.Handler;

import com.evsafen.ui.handler.JieCallback;

public class JieDelayCall {

    public static void delay(double second, JieCallback callback) {

        new Handler().postDelayed(

                new Runnable() {

                    @Override
                    public void run() {

                        callback.onComplete();
                    }

                }, (int) (second * 1000)
        );

    }

}
