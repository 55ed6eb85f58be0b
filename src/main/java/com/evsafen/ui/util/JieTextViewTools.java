/*
 * Helpers that set a TextView's size in sp, pick one of three sizes from its wrapped line count,
 * and switch its typeface between bold and normal.
 */
package com.evsafen.ui.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.evsafen.ui.handler.JieCallback;

public class JieTextViewTools {

    public static void setSize(TextView tv,int size){
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    public static void setAutoSize(final TextView tv, final int largeSize, final int middleSize, final int smallSize){

        // The line count is read after a short delay so that layout has run. Before layout
        // getLineCount returns 0, which this code treats like one line. The size is set once and
        // is not rechecked after the new size rewraps the text.
        JieDelayCall.delay(0.05, new JieCallback() {
            @Override
            public void onComplete(Object response, JiePassObject passObject) {
                if(tv.getLineCount()<=1){
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,largeSize);
                }else if(tv.getLineCount()==2) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,middleSize);
                }else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallSize);
                }
            }
        });

    }

    public static void setBlod(TextView tv){
        setBlod(tv,true);
    }
    public static void setBlod(TextView tv,boolean isBlod){
        if(isBlod){
            // A null typeface with a style uses the default family in that style, which replaces
            // any custom font.
            tv.setTypeface(null, Typeface.BOLD);
        }else{
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }


}
