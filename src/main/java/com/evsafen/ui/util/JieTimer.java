/*
 * Runs a callback repeatedly on the UI thread, passing the tick count, while the activity given to
 * the constructor is JieActivity.currentActivity. Once another activity is current, the timer
 * cancels itself. start replaces any earlier schedule, and stop cancels it.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

import java.util.Timer;
import java.util.TimerTask;

public class JieTimer {

    private Timer timer = new Timer();
    private int currentRoop = 0;
    private JieActivity currentActivity;

    public JieTimer(JieActivity context) {
        currentActivity = context;
    }

    /**
     * The first tick comes one interval after start, so 1.5 seconds gives 1500 ms. An interval
     * under one millisecond casts to 0, which Timer.schedule rejects with
     * IllegalArgumentException.
     */
    public void start(double intervalSeconds, final JieCallback callback) {
        timer.cancel();
        currentRoop = 0;
        // A cancelled Timer cannot schedule again, so a new one is created.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentRoop++;
                if(JieActivity.currentActivity==currentActivity){
                    JieActivity.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentRoop is read when the posted runnable runs, so it can be
                            // ahead of the tick that posted it.
                            callback.onComplete(currentRoop);
                        }
                    });
                }else{
                    timer.cancel();
                }
            }
        }, (int)(intervalSeconds*1000), (int)(intervalSeconds*1000));
    }

    public void stop(){
        timer.cancel();
    }


}
