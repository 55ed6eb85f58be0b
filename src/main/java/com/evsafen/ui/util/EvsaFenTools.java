/*
 * Static helpers that always use JieActivity.currentActivity as the context. They cover a
 * first-launch privacy consent saved in local data, facts about the app and device, and opening
 * web pages, other apps, maps and the store, falling back to the browser. A location-permission
 * flow spans three calls that share locationResponse. Interstitial ads pass a time gate kept in
 * lastAdShowTime. These fields are static, so the process holds one pending location request and
 * one ad timer.
 */
package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIDirectionsActivity;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieDirections;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.ui.vo.JieWeb;

/**
 * App 共用工具：App 資訊、開啟網頁/地圖/App、權限、廣告開關、隱私政策
 * 皆以 JieActivity.currentActivity 為 Context
 */
public class EvsaFenTools {

    // 隱私政策網頁（與側邊選單相同）
    private static final String PRIVACY_POLICY_URL = "https://app-site.example/privacy_policy.html";
    // Google Play 開發者名稱（更多 App）與 Facebook 粉絲專頁
    private static final String DEVELOPER_NAME = "Evsafen";
    private static final String FAN_PAGE = "evsafen";

    private static final String PACKAGE_GOOGLE_MAP = "com.google.android.apps.maps";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_GOOGLE_PLAY = "com.android.vending";
    private static final String PACKAGE_UBIKE = "com.evsafen.taiwanubike";

    /**
     * One request code shared by the permission dialog and the settings-screen launch, so both
     * result handlers filter on it.
     */
    private static final int REQUEST_LOCATION = 7001;
    /**
     * Only one location request can be pending: a second enableLocation replaces the response of
     * the first.
     */
    private static JieResponse locationResponse = null;

    // 廣告開關，以及上次顯示插頁廣告的時間（App 啟動時起算）
    public static boolean enableAd = true;
    /**
     * Set when the class loads, so no interstitial passes the gate until a full interval has
     * elapsed since then.
     */
    private static long lastAdShowTime = System.currentTimeMillis();

    /**
     * Null until isFirstOpen first runs, then fixed for the rest of the process.
     */
    private static Boolean firstOpen = null;

    // ============ 隱私政策 ============ //

    /**
     * 第一次開啟時顯示隱私政策，同意後記錄並回呼，不同意則關閉 App
     */
    public static void checkPrivacy(final JieCallback callback) {
        // Consent is the key "agree" in the privacyData store; while that key exists, the dialog
        // is skipped and the callback runs at once.
        final JieLocalData privacyData = new JieLocalData("privacyData");
        if (privacyData.contains("agree")) {
            callback.onComplete();
            return;
        }

        String message = "歡迎使用「" + getAppName() + "」，使用前請詳閱隱私權政策：\n"
                + PRIVACY_POLICY_URL + "\n\n按下「同意」即表示您同意本政策。";
        // The disagree label is passed first and the agree label second; the callback below treats
        // index 1 as agreement.
        JieAlert.show(JieResource.getString(R.string.privacy_policy), message, "不同意", "同意", new JieCallback() {
            @Override
            public void onComplete(Object clickButtonIndex, JiePassObject passObject) {
                // Agreement is saved before the callback runs. Any other choice closes the app's
                // activities through finishAffinity, and the callback never runs.
                if (JieActivity.currentActivity.getInt(clickButtonIndex) == 1) {
                    privacyData.add("agree");
                    callback.onComplete();
                } else {
                    JieActivity.currentActivity.finishAffinity();
                }
            }
        });
    }

    // ============ App 資訊 ============ //

    public static String getPackageName() {
        return JieActivity.currentActivity.getPackageName();
    }

    public static String getAppName() {
        return JieResource.getString(R.string.appName);
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return JieActivity.currentActivity.getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    public static String getAppVersionName() {
        try {
            // Any failure, including an unknown package, yields an empty string.
            return getPackageInfo().versionName;
        } catch (Exception e) {
            JiePrint.print(e);
            return "";
        }
    }

    public static int getAppVersionCode() {
        try {
            // Yields 0 when the package info cannot be read.
            return getPackageInfo().versionCode;
        } catch (Exception e) {
            JiePrint.print(e);
            return 0;
        }
    }

    // 是否為安裝後第一次開啟
    public static boolean isFirstOpen() {
        // The first call decides: an empty openData store means first launch, and "opened" is
        // written at once so later launches see a non-empty store. The cached answer then stays
        // the same for the whole process, so the first session reads true on every call.
        if (firstOpen == null) {
            JieLocalData openData = new JieLocalData("openData");
            firstOpen = openData.size() == 0;
            if (firstOpen) {
                openData.add("opened");
            }
        }
        return firstOpen;
    }

    public static boolean isHWDevice() {
        // Compares the manufacturer string with the constant, ignoring case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // The lookup throws when the package cannot be found, and any exception counts as not
            // installed.
            JieActivity.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnectedNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) JieActivity.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which becomes 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight() {
        // Reads system-wide display metrics, not the activity's window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void sleepMillis(int millis) {
        try {
            // Blocks the calling thread; an interrupt ends the wait early and is only logged.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            JiePrint.print(e);
        }
    }

    // ============ 開啟網頁、App ============ //

    // 以 App 內的網頁畫面開啟
    public static void openURL(String url) {
        JieActivity.currentActivity.openActivity(JieUIWebActivity.class, new JieWeb("", url, url, null));
    }

    // openInBrowser = true 時以瀏覽器開啟
    public static void openURL(String url, boolean openInBrowser) {
        if (!openInBrowser) {
            openURL(url);
        } else {
            // The launch result is ignored here: with no app to handle the URL, the failure is
            // only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Turns any launch exception, such as having no app for the intent, into false instead of a
     * crash.
     */
    private static boolean startActivity(Intent intent) {
        try {
            JieActivity.currentActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            JiePrint.print(e);
            return false;
        }
    }

    // 有安裝 App 時以 App 開啟，否則以瀏覽器開啟網頁
    private static void openAppOrURL(String packageName, String appUri, String webURL) {
        // The check short-circuits. A missing package skips the app intent entirely, and an
        // installed app whose launch fails also falls back to the web URL in the browser.
        if (!isAppInstalled(packageName)
                || !startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)).setPackage(packageName))) {
            openURL(webURL, true);
        }
    }

    public static void openApp(String packageName) {
        // A null launch intent means the package is not installed or cannot be launched. In that
        // case, or when the launch fails, the store page for the package opens instead.
        Intent intent = JieActivity.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || !startActivity(intent)) {
            openGooglePlay(packageName);
        }
    }

    public static void openGooglePlay(String packageName) {
        openAppOrURL(PACKAGE_GOOGLE_PLAY, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openMoreApp() {
        openAppOrURL(PACKAGE_GOOGLE_PLAY, "market://search?q=pub:" + DEVELOPER_NAME,
                "https://play.google.com/store/apps/developer?id=" + DEVELOPER_NAME);
    }

    public static void openFacebook(String page) {
        // Values starting with "http" pass through unchanged; a bare page name is appended to the
        // Facebook base address.
        String url = page.startsWith("http") ? page : "https://www.facebook.com/" + page;
        // The app URI wraps the same web address, so the app and the browser open the same page.
        openAppOrURL(PACKAGE_FACEBOOK, "fb://facewebmodal/f?href=" + url, url);
    }

    public static void openFanPage() {
        openFacebook(FAN_PAGE);
    }

    // 問題回報
    public static void openReport() {
        openURL(JieResource.getString(R.string.reportURL), true);
    }

    public static void shareText(String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is wrapped around the intent, and title labels it.
        startActivity(Intent.createChooser(intent, title));
    }

    public static void call(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    // ============ 地圖 ============ //

    public static void openGoogleMap() {
        // Uses the last stored user location from JieLocationTools as it is, without refreshing
        // it.
        openGoogleMap(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng);
    }

    public static void openGoogleMap(double lat, double lng) {
        // Coordinates use Java's double formatting: 25.08 and 121.23 give
        // "geo:25.08,121.23?q=25.08,121.23".
        openAppOrURL(PACKAGE_GOOGLE_MAP, "geo:" + lat + "," + lng + "?q=" + lat + "," + lng,
                "https://www.google.com/maps/search/?api=1&query=" + lat + "," + lng);
    }

    public static void openStreetView(double lat, double lng) {
        openAppOrURL(PACKAGE_GOOGLE_MAP, "google.streetview:cbll=" + lat + "," + lng,
                "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + lat + "," + lng);
    }

    // 以路線規劃畫面開啟
    public static void openGoogleMapDirections(String mode) {
        openGoogleMapDirections(0, 0, mode);
    }

    public static void openGoogleMapDirections(double lat, double lng, String mode) {
        JieDirections directions = new JieDirections();
        directions.destinationLat = lat;
        directions.destinationLng = lng;
        directions.mode = mode;
        // The destination and travel mode reach the directions screen as one JieDirections object.
        JieActivity.currentActivity.openActivity(JieUIDirectionsActivity.class, directions);
    }

    public static void openUbikeApp(JieLocation location) {
        Intent intent = JieActivity.currentActivity.getPackageManager().getLaunchIntentForPackage(PACKAGE_UBIKE);
        // Without a launch intent the store page for that package opens, and nothing else happens.
        if (intent == null) {
            openGooglePlay(PACKAGE_UBIKE);
            return;
        }
        // Coordinates are sent as double extras named lat and lng.
        intent.putExtra("lat", location.lat);
        intent.putExtra("lng", location.lng);
        startActivity(intent);
    }

    // ============ 權限 ============ //

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(JieActivity.currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 取得位置權限，結果由 requestPermissionsResult / settingPermissionsResult 回呼
     */
    public static void enableLocation(JieResponse response) {
        locationResponse = response;
        // Both fine and coarse location must be granted; the response then fires at once.
        // Otherwise the system dialog opens, and its result must be forwarded to
        // requestPermissionsResult.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            response.onSuccess(true);
        } else {
            ActivityCompat.requestPermissions(JieActivity.currentActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    // 權限對話框的結果，拒絕時詢問是否前往設定頁開啟
    public static void requestPermissionsResult(int requestCode, boolean isGranted) {
        // Ignores other request codes and calls made with no pending response.
        if (requestCode != REQUEST_LOCATION || locationResponse == null) return;

        if (isGranted) {
            locationResponse.onSuccess(true);
            return;
        }
        JieAlert.show("需要位置權限", "請至設定開啟允許存取位置權限", JieResource.getString(R.string.cancel), "前往設定", new JieCallback() {
            @Override
            public void onComplete(Object clickButtonIndex, JiePassObject passObject) {
                // Index 1 is "go to settings": it opens this app's details page through the
                // activity's launcher with the same request code, and the return from that page
                // goes to settingPermissionsResult. Cancelling reports failure.
                if (JieActivity.currentActivity.getInt(clickButtonIndex) == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    JieActivity.currentActivity.activityResultLauncher.launch(intent, REQUEST_LOCATION);
                } else {
                    locationResponse.onFailure("請開啟允許存取位置權限");
                }
            }
        });
    }

    // 從設定頁返回
    public static void settingPermissionsResult(int requestCode) {
        if (requestCode != REQUEST_LOCATION || locationResponse == null) return;

        // Permissions are checked again, since the user may return from settings without changing
        // anything.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationResponse.onSuccess(true);
        } else {
            locationResponse.onFailure("請開啟允許存取位置權限");
        }
    }

    // ============ 廣告 ============ //

    public static boolean checkEnableAd() {
        return enableAd;
    }

    /**
     * 距上次顯示插頁廣告已超過 R.string.showAdTimeInterval 秒才可顯示
     * updateShowTime = true 時，可顯示則記錄此次顯示時間
     */
    public static boolean isAllowShowAd(boolean updateShowTime) {
        // The resource value is in seconds: "60" becomes 60000 ms. A non-numeric value throws
        // NumberFormatException.
        long interval = Long.parseLong(JieResource.getString(R.string.showAdTimeInterval)) * 1000;
        long now = System.currentTimeMillis();
        // With a 60000 ms interval, a last show at 1,000,000 and now at 1,059,999, the gap is
        // 59,999, which is under the interval, so showing is refused.
        boolean isAllow = now - lastAdShowTime >= interval;
        // The time is recorded only when the check passes and updateShowTime is true; a check with
        // false never moves it.
        if (isAllow && updateShowTime) {
            lastAdShowTime = now;
        }
        return isAllow;
    }

    // 下一次檢查一定可顯示
    public static void resetAdShowTime() {
        // The gap from 0 exceeds any realistic interval, so checks keep passing until one with
        // updateShowTime set records a new time.
        lastAdShowTime = 0;
    }
}
