/*
 * Abstract status footer that counts down to an automatic refresh and asks a subclass to do the
 * refresh. startTimer measures the seconds since lastUpdateTime. If updateTime or more have
 * passed, resetToUpdate calls loading() and then update(); otherwise a one-second timer shows the
 * time left and calls counting() until the time runs out. A subclass must call
 * updateLastUpdateTime after a successful update, or the next start refreshes again at once.
 * stop() marks the footer as resumed so a later start can report an idle timeout. updateFail turns
 * the value text into a retry button.
 */
package com.evsafen.ui.view;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTimer;

public abstract class JieUIUpdateTimerStatusFooter extends JieUIStatusFooter
{
    /**
     * Seconds between automatic refreshes.
     */
    protected int updateTime;
    /**
     * Seconds of idleness, counted from the last update, after which a resumed screen reports a
     * timeout instead of refreshing.
     */
    private int timeOutTime;
    /**
     * Seconds still left before the refresh, fixed when the timer starts.
     */
    private int leftTimeInterval;

    private JieTimer timer = null;
    /**
     * A sentinel far in the past. Parsing it gives a large negative interval, so the first start
     * refreshes immediately. It is compared by value in startTimer.
     */
    protected String lastUpdateTime = "1985/03/02 12:12:12";
    public boolean isOnResume = false;


    public JieUIUpdateTimerStatusFooter(JieUIActivity activity, int updateTime, int timeOutTime)
    {
        super(activity);

        this.updateTime = updateTime;
        this.timeOutTime = timeOutTime;

        leftTimeInterval = updateTime;
    }


    public void resetLastUpdateTime()
    {
        isOnResume = false;
        lastUpdateTime = "1985/03/02 12:12:12";
    }


    public void startTimer(JieResponse response)
    {
        // While the retry button is showing, starting does nothing, so the failure message and the
        // button are not overwritten.
        if(! enableValueButton)
        {
            valueTextView.setText("正在檢查更新時間...");

            int timeIntervalSinceNowSecond = JieDateTools.timeIntervalSinceNowSecond(
                    JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"));

            // Past times come back negative. For example, with updateTime 60 and a last update 45
            // seconds ago the interval is -45, so this branch is skipped.
            if(timeIntervalSinceNowSecond <= -updateTime)
            {
                //因為背景時間不是出現這個頁面的時間，所以如果出現連線過久，則出現重新連線
                if(isOnResume && timeIntervalSinceNowSecond <= -timeOutTime)
                {
                    JiePrint.print("timeIntervalSinceNowSecond = " + timeIntervalSinceNowSecond + "，連線逾時。");

                    // The caller is told about the failure, and the footer also shows the retry
                    // button.
                    response.onFailure("畫面閒置連線逾時，請重新連線。");
                    updateFail("畫面閒置連線逾時，請重新連線 → ", response);

                    return;
                }

                // The sentinel time is not logged, so only a real stale update is reported.
                if(! lastUpdateTime.equals("1985/03/02 12:12:12"))
                    JiePrint.print("timeIntervalSinceNowSecond = " + timeIntervalSinceNowSecond + "，需要更新。");

                resetToUpdate(response);

                return;
            }

            // Continuing the example: 60 + (-45) = 15 seconds left.
            leftTimeInterval = updateTime + timeIntervalSinceNowSecond;

            // The old timer is stopped so that only one countdown ticks.
            if(timer !=null)
                timer.stop();

            timer = new JieTimer(activity);
            timer.start(1, new JieCallback()
            {
                @Override
                public void onComplete(Object value, JiePassObject passObject)
                {
                    int elapsedSeconds = activity.getInt(value);

                    // With 15 seconds left, ticks 1 to 15 show 15 down to 1. Tick 16 stops the
                    // timer and refreshes. A countdown of 125 shows 2 minutes 5 seconds, and 120
                    // shows 2 minutes with no seconds. Exactly 60 falls to the seconds branch.
                    if(elapsedSeconds <= leftTimeInterval)
                    {
                        //timer最後一秒是leftTimeInterval，所以比leftTimeInterval提早顯示
                        int secondsLeft = leftTimeInterval + 1 - elapsedSeconds;
                        if(secondsLeft > 60)
                        {
                            int minute = secondsLeft / 60;
                            int second = secondsLeft % 60;
                            if(second == 0)
                                valueTextView.setText(minute + "分後自動更新 ↑ ");
                            else
                                valueTextView.setText(minute + "分" + second + "秒後自動更新 ↑ ");
                        }
                        else
                        {
                            valueTextView.setText(secondsLeft + "秒後自動更新 ↑ ");
                        }

                        counting();
                    }
                    else
                    {
                        timer.stop();

                        resetToUpdate(response);
                    }
                }
            });
        }
    }


    /**
     * Resets to the sentinel and the full interval before updating. Until a subclass records a new
     * time, the next start refreshes again. loading() is called before update().
     */
    private void resetToUpdate(JieResponse response)
    {
        disableValueButton();
        valueTextView.setText("正在更新中...");

        lastUpdateTime = "1985/03/02 12:12:12";
        leftTimeInterval = updateTime;

        loading();
        update(response);
    }


    public abstract void counting();
    public abstract void loading();


    public abstract void update(JieResponse response);
    /**
     * Stops the countdown, shows desc, and turns the value text into a retry button. A tap clears
     * desc, removes the button and calls update() directly, without loading() or a sentinel reset.
     */
    protected void updateFail(String desc, JieResponse response)
    {
        if(timer != null)
            timer.stop();

        descTextView.setText(desc);

        valueTextView.setText("     按此重新連線     ");

        enableValueButton(new JieCallback()
        {
            @Override
            public void onComplete(Object value, JiePassObject passObject)
            {
                descTextView.setText("");

                disableValueButton();

                update(response);
            }
        });
    }


    public void updateLastUpdateTime()
    {
        updateLastUpdateTime(JieDateTools.getTodayString());
    }


    /**
     * The string must match the yyyy/MM/dd HH:mm:ss pattern that startTimer parses.
     */
    public void updateLastUpdateTime(String rightNow)
    {
        lastUpdateTime = rightNow;
    }


    /**
     * Sets isOnResume so the next startTimer checks timeOutTime. resetLastUpdateTime clears it
     * again.
     */
    public void stop()
    {
        if(timer != null)
            timer.stop();

        isOnResume = true;
    }
}
