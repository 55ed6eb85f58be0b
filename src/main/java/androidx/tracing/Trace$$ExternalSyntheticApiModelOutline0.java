/*
 * Static helpers that either build a fresh platform builder or request object, or forward a call
 * to a view's attribute-saving method. Nothing is shared between calls, and they can be made in
 * any order.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    /**
     * Passes webDestination unchanged to the builder constructor, with no check of its own.
     */
    public static /* synthetic */ WebSourceParams.Builder newWebSourceParamsBuilder(Uri webDestination) {
        return new WebSourceParams.Builder(webDestination);
    }

    public static /* synthetic */ GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * Both arguments go straight to the constructor, so any flag handling happens there.
     */
    public static /* synthetic */ JobInfo.TriggerContentUri newTriggerContentUri(Uri triggeredUri, int triggeredFlags) {
        return new JobInfo.TriggerContentUri(triggeredUri, triggeredFlags);
    }

    public static /* synthetic */ TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * The body is empty, so a call returns at once with no effect.
     */
    public static /* synthetic */ void noOp() {}

    /**
     * Hands all six arguments, in the same order, to the RecyclerView's own method.
     */
    public static /* synthetic */ void saveAttributeDataForStyleable(RecyclerView view, Context context, int[] styleable, AttributeSet attrs,
            TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Same forwarding as the RecyclerView overload, aimed at a ViewPager2.
     */
    public static /* synthetic */ void saveAttributeDataForStyleable(ViewPager2 pager, Context context, int[] styleable, AttributeSet attrs,
            TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        pager.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Empty like noOp, so a call has no effect.
     */
    public static /* synthetic */ void noOpVariant() {}
}
