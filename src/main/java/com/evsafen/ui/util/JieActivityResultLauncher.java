/*
 * Wraps the AndroidX activity-result API so that a started activity reports back through a
 * JieCallback with the request code given at launch; the result's own code and data are not passed
 * on.
 */
package com.evsafen.ui.util;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * 拉起新的 Activity 後監聽回傳，並以 requestCode 回呼
 */
public class JieActivityResultLauncher {
    private ActivityResultLauncher<Intent> activityResultLauncher = null;
    /**
     * Holds the code of the latest launch and is -1 until the first one; a second launch before a
     * result overwrites the earlier code.
     */
    private int requestCode = -1;

    public JieActivityResultLauncher(JieActivity jieActivity, JieCallback callback) {
        // AndroidX requires registration before the activity reaches STARTED, so this constructor
        // belongs in activity setup such as onCreate.
        activityResultLauncher = jieActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    callback.onComplete(requestCode);
                }
        );
    }

    public void launch(Intent intent, int requestCode) {
        this.requestCode = requestCode;
        activityResultLauncher.launch(intent);
    }
}
