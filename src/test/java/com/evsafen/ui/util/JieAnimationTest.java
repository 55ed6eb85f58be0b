/*
 * Shows that a JieAnimation completion callback belongs only to the animation it was passed with.
 * A fadeIn given a callback fires it once after the main looper runs a second ahead. A later
 * fadeOut on the same view without a callback leaves the count at one.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evsafen.ui.handler.JieCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JieAnimationTest {

    @Test
    public void callbackFiresOnlyForItsAnimation() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback increment the count.
        int[] calls = {0};
        JieAnimation.fadeIn(view, 100, 0, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                calls[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls[0]);

        JieAnimation.fadeOut(view, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls[0]);
    }
}
