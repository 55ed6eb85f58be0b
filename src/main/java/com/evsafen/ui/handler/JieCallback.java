/*
 * Narrows JieResponse to one abstract completion hook: success is forwarded to it and failures are
 * dropped.
 */
package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

public abstract class JieCallback extends JieResponse {

    public JieCallback(Object... data) {
        super(data);
    }

    @Override
    public void onSuccess(Object object, JiePassObject passObject) {
        onComplete(object, passObject);
    }

    @Override
    public void onFailure(String message, JiePassObject passObject) {
    }

    public abstract void onComplete(Object object, JiePassObject passObject);

    /**
     * Goes through JieResponse.onSuccess, so the hook runs later on the UI thread, or is only
     * logged if the captured activity is finishing.
     */
    public void onComplete(Object object) {
        onSuccess(object);
    }

    public void onComplete() {
        onComplete(null);
    }

}
