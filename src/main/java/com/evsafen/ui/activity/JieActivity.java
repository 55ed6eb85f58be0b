/*
 * Base screen that passes values between screens through two shared static JiePassObject holders
 * instead of Intent extras. openActivity fills the open holder before starting the target, and a
 * JieActivity target reads and clears it in onCreate, then hands it to createView. backActivity
 * and returnActivity fill the back holder, which the resumed screen reads, clears and hands to
 * returnView only if its isReturnActivity flag is set. The class also adds press-feedback click
 * handling, forwards permission results to EvsaFenTools and pins the font scale to the default.
 */
package com.evsafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieActivityResultLauncher;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

public class JieActivity extends AppCompatActivity {

    /**
     * Static, so it points at the last instance that ran onCreate or onResume, and it outlives
     * that instance.
     */
    public static JieActivity currentActivity;
    /**
     * Shared by every instance: the sender fills one holder just before navigating, and the
     * receiver reads it and clears it.
     */
    public static JiePassObject openActivityPassObject = new JiePassObject(),
                                backActivityPassObject = new JiePassObject();

    /**
     * Set by each navigation call so that a later onResume delivers back values. Only returnView
     * clears it, so an override must call super or every later resume will run returnView again.
     */
    public boolean isReturnActivity = false;

    public JieActivityResultLauncher activityResultLauncher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        currentActivity = JieActivity.this;

        // Takes the values before the shared holder is cleared, so they reach createView and the
        // next screen opened does not see them.
        JiePassObject passObject = new JiePassObject(openActivityPassObject.getObjectMap());

        openActivityPassObject.clear();

        activityResultLauncher = new JieActivityResultLauncher(this,
            new JieCallback() {
                @Override
                public void onComplete(Object obj, JiePassObject jiePassObject) {
                    // The callback result goes through getInt, so obj must print as an integer or
                    // a NumberFormatException is thrown.
                    EvsaFenTools.settingPermissionsResult(JieActivity.this.getInt(obj));
                }
            }
        );

        // Runs last, after the launcher exists, so subclasses can use activityResultLauncher
        // inside createView.
        createView(passObject);

    }

    @Override
    protected void onResume() {

        super.onResume();
        currentActivity = JieActivity.this;

        // A resume that this screen's own navigation did not cause leaves the back holder
        // untouched.
        if ( isReturnActivity ) {

            JiePassObject passObject = new JiePassObject(backActivityPassObject.getObjectMap());

            backActivityPassObject.clear();
            returnView(passObject);

        }

    }

    protected void createView(JiePassObject passObject) {

    }

    protected void returnView( JiePassObject passObject ) {

        isReturnActivity = false;

    }

    public View getLayoutInflater(int resID) {

        LayoutInflater inflater = (LayoutInflater) JieActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(resID, null);

    }

    public void openActivity( Class<?> cls, Object ... passObjects ) {

        isReturnActivity = true;

        Intent intent = new Intent( getApplicationContext(), cls );

        openActivityPassObject.setPassObjects(passObjects);

        JieActivity.this.startActivity(intent);

    }

    public void backActivity( Class<?> cls, Object ... passObjects ) {

        isReturnActivity = true;

        Intent intent = new Intent( getApplicationContext(), cls );

        // CLEAR_TOP with SINGLE_TOP brings an existing cls instance forward and finishes the
        // screens above it. Its onResume, not its onCreate, then reads the back holder.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        backActivityPassObject.setPassObjects(passObjects);

        JieActivity.this.startActivity(intent);

    }

    public void backToMainActivity() {

        Class<?> mainActivity = null;
        try {
            // Resolves MainActivity by name at runtime under the package name from EvsaFenTools.
            mainActivity = Class.forName(EvsaFenTools.getPackageName() + ".activity.MainActivity");
        } catch ( ClassNotFoundException e ) {
            JiePrint.print(e);
        }

        JieActivity.this.backActivity(mainActivity);

    }

    /**
     * After finish, the previous screen resumes and receives these values in returnView if its
     * flag is set.
     */
    public void returnActivity(Object ... passObjects) {

        backActivityPassObject.setPassObjects(passObjects);
        finish();

    }

    public void addClickListener(View view, JieCallback eventFun) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eventFun.onComplete(v);

            }

        });

        // Returning true consumes every touch, so the click listener fires only through
        // performClick on ACTION_UP. ACTION_DOWN dims the view to half alpha, and UP or CANCEL
        // restores it.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    v.setAlpha(0.5f);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.setAlpha(1);
                    v.performClick();

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                    v.setAlpha(1);

                }

                return true;

            }
            
        });

    }

    public void removeClickListener(View view) {

        view.setOnClickListener(null);
        view.setOnTouchListener(null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission's result is reported. An empty array reports nothing.
        if ( grantResults.length > 0 )
            EvsaFenTools.requestPermissionsResult(requestCode, grantResults[0] == PackageManager.PERMISSION_GRANTED);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Calls getResources to reset the scale before super handles the new configuration.
        if( newConfig.fontScale != 1 )
        getResources();

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();

        // Any font scale other than 1 is replaced by the default configuration, so text ignores
        // the system font-size setting.
        if( res.getConfiguration().fontScale != 1 ) {

            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());

        }

        return res;

    }

    public boolean checkPassObjectNotNull( Object passObject ) {

        if( passObject == null ) {

            JiePrint.print(getClass().getSimpleName() + " passObject = null");

            // Clears the whole task and goes back to MainActivity. Callers should stop their setup
            // when this returns false.
            JieActivity.this.finishAffinity();
            JieActivity.this.backToMainActivity();

            return false;

        } else
            return true;

    }

    public String getString(Object obj) {

        return obj.toString();

    }

    public int getInt(Object obj) {

        // Parses the object's text, for example "12" gives 12. A null or non-numeric value throws.
        return Integer.parseInt(obj.toString());

    }

    public double getDouble(Object obj) {

        return Double.parseDouble(obj.toString());

    }

}
