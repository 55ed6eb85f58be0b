// 替身：代替 Vpon SDK 內部的 pelvarix.AdLogger（SDK 的除錯紀錄），VponAdRequest.kt 以 AdLogger.instance.debug(tag, msg) 呼叫
package pelvarix;

import android.util.Log;

public class AdLogger {

    public static final AdLogger instance = new AdLogger();

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
