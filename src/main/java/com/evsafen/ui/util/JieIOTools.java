/*
 * Reads and writes line-based UTF-8 text, either from the APK assets or from the app's private
 * files directory. It reaches both through the Context in JieActivity.currentActivity, which must
 * be set before any call. Read errors are printed, and the call returns whatever lines were read
 * before the error.
 */
package com.evsafen.ui.util;

import android.content.Context;

import com.evsafen.ui.activity.JieActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 讀取 assets 與 App 私有儲存空間的文字檔（一行一筆）
 */
public class JieIOTools {

    // 讀取 assets 檔案的 UTF-8 文字
    public static String readAssets(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        // A newline follows every line, including the last: lines a and b give "a\nb\n", and an
        // empty file gives "".
        for (String line : readLines(fileName, true)) {
            stringBuilder.append(line).append("\n");
        }
        return stringBuilder.toString();
    }

    public static ArrayList<String> readStringLisFromAssetst(String fileName) {
        return readLines(fileName, true);
    }

    // 檔案不存在時回傳空的列表
    public static ArrayList<String> readStringList(String fileName) {
        return readLines(fileName, false);
    }

    public static void writeStringList(ArrayList<String> list, String fileName) {
        // MODE_PRIVATE replaces any existing file. Each element is written followed by a newline,
        // so an element that contains a newline reads back as several entries.
        try (OutputStreamWriter writer = new OutputStreamWriter(
                JieActivity.currentActivity.openFileOutput(fileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            for (String str : list) {
                writer.write(str + "\n");
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    private static ArrayList<String> readLines(String fileName, boolean fromAssets) {
        ArrayList<String> list = new ArrayList<>();
        Context context = JieActivity.currentActivity;
        // Only private files are checked for existence; a missing asset throws inside the try and
        // also ends as an empty list.
        if (!fromAssets && !new File(context.getFilesDir(), fileName).exists()) {
            return list;
        }
        try (InputStream inputStream = fromAssets ? context.getAssets().open(fileName) : context.openFileInput(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return list;
    }
}
