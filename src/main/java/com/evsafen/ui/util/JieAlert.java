/*
 * Shows modal AlertDialogs on JieActivity.currentActivity and reports the user's choice as an int
 * through JieCallback.onComplete(Object), which JieResponse posts to the UI thread. show and
 * showConfirm report 0 for the cancel button, 1 for the confirm button and -1 for a cancel.
 * showItems reports the tapped item's zero-based index or -1.
 */
package com.evsafen.ui.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

public class JieAlert {

	public static void showConfirm(String title, String message, final JieCallback callback) {
        // Uses the app's cancel and ok strings, so both buttons are present.
        show(title, message, JieResource.getString(R.string.cancel), JieResource.getString(R.string.ok), callback);
	}
	
	public static void show(String title, String message, String cancelText, String confirmText, final JieCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JieActivity.currentActivity);

        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }

        if (message != null && !message.equals("")) {
            builder.setMessage(message);
        }

        // A null or empty text leaves that button out. Because the dialog is made non-cancelable
        // below, at least one text is needed for the user to close it.
        if (cancelText != null && !cancelText.equals("")) {
            builder
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(0);
                    }
                });
        }
		
		if (confirmText != null && !confirmText.equals("")) {
            builder
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(1);
                    }
                });
        }
        // With setCancelable(false), back presses and outside taps do not cancel, so -1 comes only
        // from a programmatic cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onComplete(-1);
            }
        });
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	public static void showItems(String title, String[] items, final JieCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JieActivity.currentActivity);

        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onComplete(which);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onComplete(-1);
            }
        });
        // Cancelable here, so a back press or an outside tap reports -1.
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
}
