/*
 * Animates an integer in a TextView by stepping a counter on a background thread and posting each
 * new value to the view as st + value + ed. isCounting is true while a thread is stepping, and an
 * optional callback fires when the stepping ends.
 */
package com.evsafen.ui.util;

import android.widget.TextView;

import com.evsafen.ui.handler.JieCallback;

public class JieTextCounter {

    /**
     * Shared by every thread this instance starts, so two counts running at once step the same
     * value.
     */
    private int counter = 0;
    public boolean isCounting = false;

    public void count(TextView tv,int num,String st,String ed){
        // Bigger targets step faster: num 60 picks 10 ms per step, about 600 ms in all, and
        // targets below 10 step every 80 ms.
        int speed = num>=100 ? 5 : (num>=50 ? 10: (num>=25 ? 20 : (num>=10 ? 40 : 80)));
        count(tv,num,st,ed,speed);
    }

    public void count(TextView tv,int num,String st,String ed,int speed){
        count(tv,num,st,ed,speed,null);
    }

    public void count(final TextView tv, final int num,final String st,final String ed,final int speed, final JieCallback callback){
        counter = 0;
        // Runs on the caller's thread, so count must be called from the UI thread.
        tv.setText(st+counter+ed);
        new Thread(new Runnable() {
            @Override
            public void run() {
                isCounting = true;
                while (counter< num) {
                    EvsaFenTools.sleepMillis(speed);
                    // Copied to a final local because counter may move on before the posted update
                    // runs.
                    final int value = ++counter;
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(st+value+ed);
                        }
                    });
                }
                isCounting = false;
                // Runs on the background thread, possibly before the last posted setText has been
                // applied.
                if(callback!=null) callback.onComplete();
            }
        }).start();
    }

    public void countDown(TextView tv,int start, int end,String st,String ed,int speed){
        countDown(tv,start,end,st,ed,speed,null);
    }

    /**
     * If start is not above end, no step runs and the callback fires at once.
     */
    public void countDown(final TextView tv, final int start, final int end, final String st, final String ed, final int speed, final JieCallback callback){
        counter = start;
        tv.setText(st+counter+ed);
        new Thread(new Runnable() {
            @Override
            public void run() {
                isCounting = true;
                while (counter> end) {
                    EvsaFenTools.sleepMillis(speed);
                    final int value = --counter;
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(st+value+ed);
                        }
                    });
                }
                isCounting = false;
                if(callback!=null) callback.onComplete();
            }
        }).start();
    }

}
