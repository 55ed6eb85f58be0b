package pelvarix

import android.webkit.ConsoleMessage
import android.webkit.ConsoleMessage.MessageLevel
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

/**
 * Filters console output from ad content and answers geolocation prompts with a refusal.
 */
class AdWebChromeClient : WebChromeClient() {
    /**
     * Report a JavaScript console message to the host application. The ChromeClient
     * should override this to process log messages as they are received. Console
     * messages received before the WebChromeClient is attached to a WebView will be
     * delivered when this handler is set.
     *
     * @param consoleMessage The message object.
     * @return Return true if the message is handled by the client.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return when (consoleMessage.messageLevel()) {
            // Returning true marks these levels as handled, so WebView does not log them itself.
            // ERROR gets the default handling.
            MessageLevel.TIP, MessageLevel.LOG, MessageLevel.WARNING, MessageLevel.DEBUG -> true
            else -> false
        }
    }

    /**
     * Notify the host application that web content from the specified origin
     * is attempting to use the Geolocation API, but no permission state is
     * currently set for that origin.
     *
     * @param origin   The origin of the web content attempting to use the
     * Geolocation API.
     * @param callback The callback to use to set the permission state for the
     * origin.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback
    ) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        // 不替使用者同意定位，也不記住：廣告內容的定位請求一律拒絕
        callback.invoke(origin, false, false)
    }
}
