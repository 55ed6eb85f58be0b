/*
 * Base for asynchronous results that must land on the UI thread. The constructor captures the
 * current activity and wraps its arguments in a JiePassObject. The one-argument onSuccess and
 * onFailure then post the matching two-argument abstract method, with that passObject, through
 * runOnUiThread and log any exception it throws. When the captured activity is finishing, nothing
 * is posted and the caller's file and method are logged instead.
 */
package com.evsafen.ui.handler;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public abstract class JieResponse {

    public JiePassObject passObject = null;
    private JieActivity currentActivity = null;

    public JieResponse(Object... data) {
        // Captured once, so the finishing check follows the activity that was current at
        // construction, while posting uses the activity current at the time of the call.
        currentActivity = JieActivity.currentActivity;
        passObject = new JiePassObject(data);
    }

    public void onSuccess(Object object) {
        if (!currentActivity.isFinishing()) {
            JieActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onSuccess(object, passObject);
                    } catch (Exception e) {
                        JiePrint.print(currentActivity.getClass().getSimpleName() + " = " + e.getLocalizedMessage());
                    }
                }
            });
        } else {
            // Stack frame 1 is the method that called onSuccess. For a caller in MainActivity.java
            // named onClick, the prefix becomes "(MainActivity.onClick) ".
            String methodDetail = "(" + new Exception().getStackTrace()[1].getFileName().replace("java", "")
                    + new Exception().getStackTrace()[1].getMethodName() + ") ";
            JiePrint.print(methodDetail + currentActivity.getClass().getSimpleName() + " is finish");
        }
    }

    public abstract void onSuccess(Object object, JiePassObject passObject);

    public void onFailure(String message) {
        if (!currentActivity.isFinishing()) {
            JieActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onFailure(message, passObject);
                    } catch (Exception e) {
                        JiePrint.print(currentActivity.getClass().getSimpleName() + " = " + e.getLocalizedMessage());
                    }
                }
            });
        } else {
            String methodDetail = "(" + new Exception().getStackTrace()[1].getFileName().replace("java", "")
                    + new Exception().getStackTrace()[1].getMethodName() + ") ";
            JiePrint.print(methodDetail + currentActivity.getClass().getSimpleName() + " is finish");
        }
    }

    public abstract void onFailure(String message, JiePassObject passObject);

}
