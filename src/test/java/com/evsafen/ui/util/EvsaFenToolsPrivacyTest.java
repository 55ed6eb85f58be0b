package com.evsafen.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.R;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvsaFenToolsPrivacyTest {

    // 目前顯示中的隱私政策對話框
    private AlertDialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView messageView = dialog.findViewById(android.R.id.message);
        assertTrue(messageView.getText().toString().contains("https://app-site.example/privacy_policy.html"));
        return (AlertDialog) dialog;
    }

    @Test
    public void agreeShowsMainScreenAndSecondStartSkipsDialog() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(first.findViewById(R.id.drawer_layout));

        privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.findViewById(R.id.drawer_layout));
        assertFalse(first.isFinishing());

        // 第二次啟動：直接顯示主畫面
        ShadowDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(second.findViewById(R.id.drawer_layout));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.drawer_layout));
    }
}
