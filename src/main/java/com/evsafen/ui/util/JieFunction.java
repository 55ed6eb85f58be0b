/*
 * Calls a public method on an observer by name, using reflection on the UI thread. The method's
 * signature depends on whether data is null and whether extra objects were passed. Extra objects
 * are wrapped in a JiePassObject. Failures are only logged, tagged with the caller's file and
 * method.
 */
package com.evsafen.ui.util;

import android.util.Log;

import com.evsafen.ui.activity.JieActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JieFunction {

    public static void call(final Object observer, final Object data, final String callback, final Object... passObjects) {

        // Stack frame 1 is whoever called call; a call from Foo.java in method bar gives "Foo."
        // plus "bar", i.e. "Foo.bar". It is read here because the posted runnable runs on a
        // different stack.
        final String callFileMethod = new Exception().getStackTrace()[1].getFileName().replace("java", "") +
                new Exception().getStackTrace()[1].getMethodName();

        // JieActivity.currentActivity must be non-null; runOnUiThread runs at once when already on
        // the UI thread, otherwise it posts.
        JieActivity.currentActivity.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {

                        callFunction(callFileMethod, observer, data, callback, passObjects);

                    }

                }
        );

    }

    private static void callFunction(String callFileMethod, Object observer, Object data, String functionName, Object... passObjects) {

        // A null observer or an empty name does nothing and logs nothing.
        if (observer != null && functionName != null && !functionName.equals("")) {

            try {

                Method method;

                try {

                    // The target must be public and declared with exactly these parameter types:
                    // name(Object), name(Object, JiePassObject), name() or name(JiePassObject).
                    if (data != null) {

                        if (passObjects.length == 0) {

                            method = observer.getClass().getMethod(functionName, Object.class);
                            method.invoke(observer, data);

                        } else {

                            JiePassObject passObject = new JiePassObject();
                            passObject.setPassObjects(passObjects);

                            method = observer.getClass().getMethod(functionName, Object.class, JiePassObject.class);
                            method.invoke(observer, data, passObject);

                        }

                    } else {

                        if (passObjects.length == 0) {

                            method = observer.getClass().getMethod(functionName);
                            method.invoke(observer);

                        } else {

                            JiePassObject passObject = new JiePassObject();
                            passObject.setPassObjects(passObjects);

                            method = observer.getClass().getMethod(functionName, JiePassObject.class);
                            method.invoke(observer, passObject);

                        }

                    }

                } catch (IllegalAccessException illegalAccessException) {

                    JiePrint.print(callFileMethod + " Error: " + illegalAccessException.getMessage());
                }
                catch (InvocationTargetException invocationTargetException) {

                    // Logs the stack trace of the exception thrown inside the target method, not
                    // the reflection wrapper.
                    JiePrint.print(callFileMethod + " Error: " + Log.getStackTraceString(invocationTargetException.getCause()));
                }

            } catch (NoSuchMethodException noSuchMethodException) {

                // A missing method is only logged; the caller gets no signal.
                JiePrint.print(callFileMethod + " Error: " + noSuchMethodException.getMessage());
            }

        }

    }

}
