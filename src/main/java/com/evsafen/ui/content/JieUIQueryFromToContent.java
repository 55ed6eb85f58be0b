/*
 * Wires up a shared origin-to-destination query screen made of two tappable circles, an arrow, and
 * date and time rows. Each of these forwards its taps to an abstract hook that a subclass must
 * implement. initView finds every view once and keeps it in a protected field, so subclasses can
 * read and update these views afterwards. The description line starts hidden.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

/**
 * 搜尋出發點與目的地
 */
public abstract class JieUIQueryFromToContent extends JieUIContent {

    /**
     * Null until setUpUI runs. The subclass hooks fire only from listeners registered there, so
     * these fields are already set whenever a hook runs.
     */
    protected TextView tipsTextView = null;
    protected RelativeLayout fromCircleLayout = null;
    protected RelativeLayout toCircleLayout = null;
    protected TextView fromTextView = null;
    protected TextView fromLabelTextView = null;
    protected TextView toTextView = null;
    protected TextView toLabelTextView = null;
    protected ImageView arrowImageView = null;
    protected RelativeLayout dateTimeLayout = null;
    protected LinearLayout dateLayout = null;
    protected LinearLayout timeLayout = null;
    protected ImageView dateImageView = null;
    protected ImageView timeImageView = null;
    protected TextView dateTextView = null;
    protected TextView timeTextView = null;
    protected TextView descTextView = null;

    @Override
    protected void initView(View v) {
        // The content root must be a RelativeLayout, otherwise this cast throws
        // ClassCastException.
        setUpUI((RelativeLayout) v);
    }

    private void setUpUI(RelativeLayout v) {
        tipsTextView = v.findViewById(R.id.tipsTextView);

        // Each circle has two layers. The background uses 70 dp and 1 dp, and the foreground uses
        // 60 dp and 5 dp, both in primary and white.
        RelativeLayout fromBgCircleLayout = v.findViewById(R.id.fromBgCircleLayout);
        fromBgCircleLayout.setBackground(JieResource.getRadiusDrawable(
                EvsaFenTools.dpToPx(70),
                JieColor.primary,
                EvsaFenTools.dpToPx(1),
                JieColor.white
        ));

        fromCircleLayout = v.findViewById(R.id.fromCircleLayout);
        fromCircleLayout.setBackground(JieResource.getRadiusDrawable(
                EvsaFenTools.dpToPx(60),
                JieColor.primary,
                EvsaFenTools.dpToPx(5),
                JieColor.white

        ));
        JieAnimation.fadeIn(fromCircleLayout, 300L);
        addClickListener(fromCircleLayout, new JieCallback() { // 事件：點選出發點
            @Override
            public void onComplete(Object value, JiePassObject passObject) {
                clickFromCircle();
            }
        });

        RelativeLayout toBgCircleLayout = v.findViewById(R.id.toBgCircleLayout);
        toBgCircleLayout.setBackground(JieResource.getRadiusDrawable(
                EvsaFenTools.dpToPx(70),
                JieColor.primary,
                EvsaFenTools.dpToPx(1),
                JieColor.white
        ));

        toCircleLayout = v.findViewById(R.id.toCircleLayout);
        toCircleLayout.setBackground(JieResource.getRadiusDrawable(
                EvsaFenTools.dpToPx(60),
                JieColor.primary,
                EvsaFenTools.dpToPx(5),
                JieColor.white

        ));
        // Gets an extra 150L argument compared with the origin circle's fade-in, so the two
        // circles do not animate identically.
        JieAnimation.fadeIn(toCircleLayout, 300L, 150L);
        addClickListener(toCircleLayout, new JieCallback() { // 事件：點選目的地
            @Override
            public void onComplete(Object value, JiePassObject passObject) {
                clickToCircle();
            }
        });

        fromTextView = v.findViewById(R.id.fromTextView);
        fromLabelTextView = v.findViewById(R.id.fromLabelTextView);
        toTextView = v.findViewById(R.id.toTextView);
        toLabelTextView = v.findViewById(R.id.toLabelTextView);

        arrowImageView = v.findViewById(R.id.arrowImageView);
        addClickListener(arrowImageView, new JieCallback() {
            @Override
            public void onComplete(Object value, JiePassObject passObject) {
                clickArrow();
            }
        });

        dateTimeLayout = v.findViewById(R.id.dateTimeLayout);

        // Date and time views are looked up inside dateTimeLayout and then inside their own row,
        // so each lookup depends on the one before it having found its view.
        dateLayout = dateTimeLayout.findViewById(R.id.dateLayout);
        timeLayout = dateTimeLayout.findViewById(R.id.timeLayout);

        dateImageView = dateLayout.findViewById(R.id.dateImageView);
        timeImageView = timeLayout.findViewById(R.id.timeImageView);

        dateTextView = dateLayout.findViewById(R.id.dateTextView);
        timeTextView = timeLayout.findViewById(R.id.timeTextView);

        // Tapping anywhere in the date or time row triggers the hook, not just tapping the icon.
        addClickListener(dateLayout, new JieCallback() { // 事件：選擇日期
            @Override
            public void onComplete(Object value, JiePassObject passObject) {
                clickDate();
            }
        });
        addClickListener(timeLayout, new JieCallback() { // 事件：選擇時間
            @Override
            public void onComplete(Object value, JiePassObject passObject) {
                clickTime();
            }
        });

        descTextView = v.findViewById(R.id.descTextView);
        // Hidden at setup, and nothing in this class shows it again, which leaves that to
        // subclasses.
        descTextView.setVisibility(View.GONE); // 預設隱藏
    }

    @Override
    protected int getContentViewSource() {
        // This layout must contain every id looked up in setUpUI. A missing id makes findViewById
        // return null, and the next call on that view would fail.
        return R.layout.jie_ui_layout_query_from_to;
    }

    /**
     * 點選出發點事件
     */
    protected abstract void clickFromCircle();

    /**
     * 點選目的地事件
     */
    protected abstract void clickToCircle();

    /**
     * 點選箭號事件
     */
    protected abstract void clickArrow();

    /**
     * 點選日期事件
     */
    protected abstract void clickDate();

    /**
     * 點選時間事件
     */
    protected abstract void clickTime();

}
