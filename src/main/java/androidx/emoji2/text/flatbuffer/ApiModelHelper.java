/*
 * Static factory methods that each create and return a new instance of an Android platform type:
 * ad selection, custom audience and web measurement builders, a notification style and a media
 * session user record. Every method passes its arguments straight to the matching constructor,
 * keeps no state, and can be called in any order.
 */
package androidx.emoji2.text.flatbuffer;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.net.Uri;

import java.util.List;

/**
 * The class has no fields, so concurrent callers share nothing through it, and each call yields a
 * fresh object.
 */
public final class ApiModelHelper {
    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * The id and config reach the constructor unchanged and in the same order, so the request
     * simply holds whatever values the caller supplied.
     */
    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionid,
            AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionid, adSelectionConfig);
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder newLeaveCustomAudienceRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * The parameter is a raw List, so the compiler checks no element type here; any list compiles
     * and is handed on as is.
     */
    public static WebSourceRegistrationRequest.Builder newWebSourceRegistrationRequestBuilder(
            List sourceParams, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(sourceParams, topOriginUri);
    }

    public static WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri triggetRegistrationUri) {
        return new WebTriggerParams.Builder(triggetRegistrationUri);
    }

    /**
     * The same raw List rule applies: the list and destination pass through unchanged to the
     * builder.
     */
    public static WebTriggerRegistrationRequest.Builder newWebTriggerRegistrationRequestBuilder(
            List webTriggerParams, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(webTriggerParams, destination);
    }

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Both pid and uid are ints, so a call that swaps them still compiles. The order here must
     * match the constructor: package name, then pid, then uid.
     */
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid,
            int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    // Intentionally empty.
    public static void noOp() {}

    // Intentionally empty.
    public static void noOpVariant() {}
}
