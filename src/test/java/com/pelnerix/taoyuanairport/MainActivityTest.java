package com.pelnerix.taoyuanairport;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MainActivityTest {

    @Test
    public void startShowsMainMenuAfterConsent() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        StartApp.idle(300);
        Dialog consent = ShadowDialog.getLatestDialog();
        ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(500);

        List<String> texts = StartApp.visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("航班時刻表查詢", "追蹤航班", "機場地圖", "航空公司", "預訂飯店住宿", "機票比價查詢")));
    }
}
