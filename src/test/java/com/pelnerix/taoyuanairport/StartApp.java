package com.pelnerix.taoyuanairport;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StandInServer;

/**
 * README 的啟動指令：啟動 stubs/ 的伺服器替身，在 Robolectric 裡像 Android 一樣從桌面開啟 MainActivity，
 * 印出畫面上看得到的文字並存成 PNG (target/screens)：先是隱私權政策對話框，按下「同意」後是主畫面。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/data"));
        Result result;
        try {
            // JUnitCore builds the runner from @RunWith, so the Robolectric config and graphics
            // mode above apply here too.
            result = new JUnitCore().run(StartApp.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = AppScreens.launch();
        AppScreens.idle(700);  // 開啟後共等 1 秒

        // If no dialog was shown, consent is null and the next line throws.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("隱私權政策", consent.getWindow().getDecorView(), "1-consent.png");
        AppScreens.agree();

        AppScreens.idle(4000);  // 同意後共等 5 秒，讓天氣與廣告載入
        show("主畫面", app.get().getWindow().getDecorView(), "2-main.png");
    }

    private static void show(String title, View root, String fileName) throws Exception {
        System.out.println("==== " + title + " ====");
        System.out.println(String.join("\n", AppScreens.visibleTexts(root)));
        // The root must be laid out: a width or height of 0 makes createBitmap throw. The screen
        // set in @Config is 411×891 dp at 2x, 822×1782 px; a dialog's decor view is its own
        // smaller size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }
}
