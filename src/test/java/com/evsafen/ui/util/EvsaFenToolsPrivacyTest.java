/*
 * Launches MainActivity through AppScreens and answers the privacy-policy dialog shown at start.
 * Agreeing must build the drawer layout and show the main menu entries, and a second launch must
 * go straight to the drawer with no dialog, so the answer persists across launches. Declining must
 * finish the activity before the drawer is built. privacyDialog is the shared check that the
 * latest dialog is showing and that its message contains the policy link.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.R;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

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
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void agreeShowsMainMenuAndSecondStartSkipsDialog() throws Exception {
        MainActivity first = AppScreens.launch().get();
        // Before the dialog is answered, the main layout is not built yet, so the drawer lookup
        // returns null.
        assertNull(first.findViewById(R.id.drawer_layout));

        privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle(500);
        assertNotNull(first.findViewById(R.id.drawer_layout));
        assertFalse(first.isFinishing());
        List<String> texts = AppScreens.visibleTexts(first.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("航班時刻表查詢", "追蹤航班", "機場地圖", "航空公司", "預訂飯店住宿", "機票比價查詢")));

        // 第二次啟動：直接顯示主畫面
        ShadowDialog.reset();
        MainActivity second = AppScreens.launch().get();
        assertNotNull(second.findViewById(R.id.drawer_layout));
        // The dialogs were reset just before this launch, so any dialog found here would come from
        // the second start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesApp() throws Exception {
        MainActivity activity = AppScreens.launch().get();

        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppScreens.idle(300);
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.drawer_layout));
    }
}
