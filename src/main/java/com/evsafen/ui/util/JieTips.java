/*
 * Shows a long-duration Snackbar on the current activity's coordinatorLayout, optionally with an
 * action button whose tap runs a callback. The current activity must be a JieUIActivity, and the
 * work is posted to the layout so it runs on the UI thread.
 */
package com.evsafen.ui.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

public class JieTips {

    public static void show(String text){
        show(text,JieColor.accent);
    }

    public static void show(String text, int bgColor){
        show(text,null,bgColor,null);
    }

    public static void show(final String text,final String button, final int bgColor, final JieCallback callback){
        // Null or empty text shows nothing.
        if(text!=null&&!text.equals("")) {
            ((JieUIActivity)JieActivity.currentActivity).coordinatorLayout.post(new Runnable() {
                @Override
                public void run() {
                    // currentActivity is read again when the runnable runs, so the Snackbar goes
                    // to whichever activity is current at that time.
                    Snackbar snackbar = Snackbar.make(((JieUIActivity)JieActivity.currentActivity).coordinatorLayout, text,Snackbar.LENGTH_LONG);
                    if(button!=null&&!button.equals("")){
                        // The label is padded with three spaces on each side, and callback must be
                        // non-null whenever button is given.
                        snackbar.setAction("   "+button+"   ", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callback.onComplete();
                            }
                        });
                        snackbar.setActionTextColor(JieColor.white);
                    }
                    // bgColor is a color int applied to the Snackbar's own view.
                    snackbar.getView().setBackgroundColor(bgColor);
                    snackbar.show();
                }
            });
        }

    }
}
