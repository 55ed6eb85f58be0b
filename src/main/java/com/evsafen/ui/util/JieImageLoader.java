/*
 * Downloads an image as raw bytes through JieHttpClient with TYPE_FILE and decodes it on the
 * download thread. It then sets the image on the ImageView from the UI thread of
 * JieActivity.currentActivity.
 */
package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;

/**
 * 下載網路圖片並顯示於 ImageView
 * 成功回傳 onSuccess(imageView)，任何錯誤回傳 onFailure(message)
 */
public class JieImageLoader {

    public static void load(final ImageView imageView, final String url, final JieResponse response) {
        JieHttpClient.get(url, null, new JieResponse() {

            // 在下載的背景執行緒解碼圖片，再回到 UI 執行緒顯示
            @Override
            public void onSuccess(Object data) {
                // The cast holds because TYPE_FILE makes JieHttpClient pass a byte[].
                // decodeByteArray returns null for bytes that are not a decodable image.
                byte[] bytes = (byte[]) data;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    // This failure is reported on the download thread, not the UI thread.
                    response.onFailure("圖片無法解碼 " + url);
                    return;
                }
                JieActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setImageBitmap touches the view, so it must run on the UI thread; the
                        // caller's onSuccess follows there with the same ImageView.
                        imageView.setImageBitmap(bitmap);
                        response.onSuccess(imageView);
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                response.onFailure(errorMessage);
            }

            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
            }

        }, JieHttpClient.ENCODING_UTF8, JieHttpClient.TYPE_FILE, JieHttpClient.DEFAULT_TIMEOUT);
    }
}
