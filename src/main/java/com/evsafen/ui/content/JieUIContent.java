/*
 * Base fragment for pages hosted in a JieUIActivity. onCreateView stores the host activity and
 * inflates the layout id from getContentViewSource, then onViewCreated hands the view to initView.
 * The navigation and click-listener helpers forward to that stored activity, so they work only
 * after onCreateView has run.
 */
package com.evsafen.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

public abstract class JieUIContent extends Fragment {
    public JieUIActivity activity = null;
    public String label = "Label";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity is not a JieUIActivity.
        activity = ((JieUIActivity)getActivity());

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getContentViewSource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    protected void openActivity(Class<?> activityClass, Object... objects) {
        activity.openActivity(activityClass, objects);
    }

    protected void returnActivity(Object... objects) {
        activity.returnActivity(objects);
    }

    protected void addClickListener(View view, JieCallback callback) {
        activity.addClickListener(view, callback);
    }

    protected void removeClickListener(View view) {
        activity.removeClickListener(view);
    }

    abstract protected void initView(View view);
    abstract protected int getContentViewSource();

}
