/*
 * Static helpers over View.animate() for translation and alpha tweens. Short overloads fill in
 * defaults of 300 ms, no delay and no callback, and end in move or the six-argument alpha. Those
 * set the start value at once, animate to the target and optionally attach an end callback.
 * playFadeInAndOut starts an endless fade loop in which each finished fade schedules the opposite
 * one through the shared instance, carrying the duration in each callback's JiePassObject.
 */
package com.evsafen.ui.util;

import android.animation.Animator;
import android.view.View;

import com.evsafen.ui.handler.JieCallback;

public class JieAnimation {

    public static void move(View object, float fromX, float toX, float fromY, float toY, long duration) {
        move(object, fromX, toX, fromY, toY, duration, 0);
    }

    public static void move(View object, float fromX, float toX, float fromY, float toY, long duration, long delay) {
        move(object, fromX, toX, fromY, toY, duration, delay, null);
    }

    /**
     * Jumping to the start translation first makes the tween begin from fromX, fromY whatever the
     * view's current position.
     */
    public static void move(View object, float fromX, float toX, float fromY, float toY, long duration, long delay, JieCallback callback) {
        object.setTranslationX(fromX);
        object.setTranslationY(fromY);
        // animate() returns the same animator for a view each time. So the listener left by an
        // earlier call is cleared, and duration and delay are set on every call.
        object.animate()
                .setListener(null)
                .translationX(toX)
                .translationY(toY)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
        if (callback != null) {
            setCallback(object, callback);
        }
    }

    public static void fadeIn(View object) {
        fadeIn(object, 300);
    }

    public static void fadeIn(View object, long duration) {
        fadeIn(object, duration, 0);
    }

    public static void fadeIn(View object, long duration, long delay) {
        fadeIn(object, duration, delay, null);
    }

    public static void fadeIn(View object, long duration, long delay, JieCallback callback) {
        alpha(object, 0, 1, duration, delay, callback);
    }

    public static void fadeOut(View object) {
        fadeOut(object, 300);
    }

    public static void fadeOut(View object, long duration) {
        fadeOut(object, duration, 0);
    }

    public static void fadeOut(View object, long duration, long delay) {
        fadeOut(object, duration, delay, null);
    }

    public static void fadeOut(View object, long duration, long delay, JieCallback callback) {
        alpha(object, 1, 0, duration, delay, callback);
    }

    public static void alphaTo(View object, float alpha) {
        // Starts from the current alpha, so the view does not jump before fading.
        alpha(object, object.getAlpha(), alpha, 300);
    }

    public static void alpha(View object, float from, float to, long duration) {
        alpha(object, from, to, duration, null);
    }

    public static void alpha(View object, float from, float to, long duration, JieCallback callback) {
        alpha(object, from, to, duration, 0, callback);
    }

    public static void alpha(View object, float from, float to, long duration, long delay, JieCallback callback) {
        object.setAlpha(from);
        object.animate()
                .setListener(null)
                .alpha(to)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
        if (callback != null) {
            setCallback(object, callback);
        }
    }

    public static void playFadeInAndOut(View object, long duration) {
        // The duration goes into the callback's JiePassObject, where playFadeOut reads it back
        // with getLong(0); the view arrives as data from setCallback. With 500 ms, each fade lasts
        // 500 ms and one full in-out cycle 1000 ms.
        fadeIn(object, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                sharedInstance.playFadeOut(data, passObject);
            }
        });
    }

    /**
     * An instance is needed because playFadeIn and playFadeOut are instance methods called from
     * the anonymous callbacks.
     */
    private static final JieAnimation sharedInstance = new JieAnimation();

    public void playFadeIn(Object data, JiePassObject passObject) {
        final long duration = passObject.getLong(0);
        View object = (View)data;
        fadeIn(object, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                sharedInstance.playFadeOut(data, passObject);
            }
        });
    }

    public void playFadeOut(Object data, JiePassObject passObject) {
        final long duration = passObject.getLong(0);
        View object = (View)data;
        // Each step hands off to playFadeIn, so the loop has no end condition here. It stops only
        // when a callback is not delivered, for example when JieResponse finds the captured
        // activity finishing.
        fadeOut(object, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                sharedInstance.playFadeIn(data, passObject);
            }
        });
    }

    /**
     * The listener is set after start() on the same animator. Only onAnimationEnd acts: it passes
     * the view to callback.onComplete(Object), which posts the callback's hook to the UI thread.
     */
    private static void setCallback(View object, JieCallback callback) {
        object.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onComplete(object);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
