/*
 * Shows the weather for one city in two animated circles, one for temperature and one for rain,
 * plus a location row and a tip line. setUpUI styles and wires the views once. updateWeather
 * fetches a list from the Taiwan or global source chosen by isGlobalWeather, then changeCity
 * selects the entry whose city matches defaultCity. While loading, disableUI clears the values and
 * blocks taps; after a match, updateUI re-enables them and schedules the count-up animations and
 * tip text with staggered delays. isGlobalWeather must be set before initView, because setUpUI
 * reads it only once to decide which click handlers and labels to install.
 */
package com.evsafen.weather.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextCounter;
import com.evsafen.ui.util.JieTips;
import com.evsafen.weather.activity.JieWeatherSelectorActivity;
import com.evsafen.weather.data.JieWeatherGlobalDAO;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

public class JieWeatherContent extends JieUIContent {

    // ----------------------------------------
    // 全域變數
    // ----------------------------------------
    public boolean isGlobalWeather = false;
    /**
     * City to show. It seeds the lookup after every fetch and is replaced only when a lookup finds
     * a matching entry, so a failed lookup keeps the previous city on screen.
     */
    public String defaultCity = "臺北市";
    /**
     * Replaced by each successful fetch. It is also the list handed to the selector activity, so
     * tapping the location before any fetch succeeds passes an empty list.
     */
    private ArrayList<JieWeather> weatherList = new ArrayList<>();
    /**
     * The selected entry, null until changeCity finds a match; the circle animations and tap tips
     * do nothing while it is null.
     */
    private JieWeather weather = null;

    // ----------------------------------------
    // UI 元件宣告
    // ----------------------------------------
    private RelativeLayout temperatureCircleLayout = null;
    private RelativeLayout rainCircleLayout = null;
    private LinearLayout locationLayout = null;
    private TextView locationTextView = null;
    private TextView weatherTipsTextView = null;
    private ImageView weatherImageView = null;
    private TextView dateTextView = null;
    private TextView temperatureTextView = null;
    private TextView rainTextView = null;
    private TextView rainLabelTextView = null;

    // ----------------------------------------
    // 函式宣告 | Function declarations
    // ----------------------------------------
    @Override
    protected void initView(View contentView) {
        // 初始化 content 方法
        RelativeLayout rootLayout = (RelativeLayout) contentView;
        // setUpUI must run before updateWeather or changeCity, since disableUI and enableUI
        // dereference the view fields it assigns.
        setUpUI(rootLayout);
    }

    @Override
    protected int getContentViewSource() {
        // 將 layout 對應到此 content
        return R.layout.jie_weather_layout_content;
    }

    // ----------------------------------------
    // 畫面樣式調整
    // ----------------------------------------
    private void setUpUI(RelativeLayout root) {
        // 設定畫面樣式

        // 取得圓圈背景資訊
        RelativeLayout temperatureBgCircleLayout = root.findViewById(R.id.temperatureBgCircleLayout);
        temperatureBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(80), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));

        temperatureCircleLayout = root.findViewById(R.id.temperatureCircleLayout);
        temperatureCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(70), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));
        // 溫度圓圈淡入
        JieAnimation.fadeIn(temperatureCircleLayout, 300);
        // 點擊溫度圓圈 - 動畫
        if (!isGlobalWeather) {
            // Tap handlers on the circles are installed only in Taiwan mode. A tap replays the
            // count-up and shows the detailed tip 0.5 s later, after the fade has begun.
            addClickListener(temperatureCircleLayout, new JieCallback() {
                @Override
                public void onComplete(Object value, JiePassObject passValue) {
                    // 溫度圓圈動畫
                    playTemperatureCircleAnimation();
                    // 延遲顯示小提示
                    JieDelayCall.delay(0.5, new JieCallback() {
                        @Override
                        public void onComplete(Object value, JiePassObject passValue) {
                            showTemperatureTips();
                        }
                    });
                }
            });
        }

        RelativeLayout rainBgCircleLayout = root.findViewById(R.id.rainBgCircleLayout);
        rainBgCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(60), JieColor.primary, EvsaFenTools.dpToPx(1), JieColor.white));

        rainCircleLayout = root.findViewById(R.id.rainCircleLayout);
        rainCircleLayout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(50), JieColor.primary, EvsaFenTools.dpToPx(5), JieColor.white));

        // 雨量圓圈淡入（延遲 0.15 秒顯示）
        JieAnimation.fadeIn(rainCircleLayout, 300, 150);
        // 點擊雨量圓圈 - 動畫
        if (!isGlobalWeather) {
            addClickListener(rainCircleLayout, new JieCallback() {
                @Override
                public void onComplete(Object value, JiePassObject passValue) {
                    // 雨量圓圈動畫
                    playRainCircleAnimation();
                    // 延遲顯示小提示
                    JieDelayCall.delay(0.5, new JieCallback() {
                        @Override
                        public void onComplete(Object value, JiePassObject passValue) {
                            showRainTips();
                        }
                    });
                }
            });
        }

        // 定位文字淡入
        locationLayout = root.findViewById(R.id.locationLayout);
        // The rain circle appears 150 ms and the location row 300 ms after the temperature circle,
        // giving a staggered entrance.
        JieAnimation.fadeIn(locationLayout, 300, 300);
        // 點擊定位文字 - 顯示天氣列表
        addClickListener(locationLayout, new JieCallback() {
            @Override
            public void onComplete(Object value, JiePassObject passValue) {
                // The selector receives the current list, so its choices are whatever the last
                // successful fetch returned.
                openActivity(JieWeatherSelectorActivity.class, weatherList);
            }
        });

        ImageView locationImageView = root.findViewById(R.id.locationImageView);
        locationImageView.setColorFilter(JieColor.white);

        weatherImageView = root.findViewById(R.id.weatherImageView);
        temperatureTextView = root.findViewById(R.id.temperatureTextView);
        rainTextView = root.findViewById(R.id.rainTextView);
        locationTextView = root.findViewById(R.id.locationTextView);
        dateTextView = root.findViewById(R.id.dateTextView);
        weatherTipsTextView = root.findViewById(R.id.weatherTipsTextView);

        // In global mode the rain circle shows a weather description instead of a percentage, so
        // its label is replaced; rainLabelTextView stays null in Taiwan mode.
        if (isGlobalWeather) {
            rainLabelTextView = root.findViewById(R.id.rainLabelTextView);
            rainLabelTextView.setText("天氣狀態");
        }
    }

    // ----------------------------------------
    // 與伺服器取得資料
    // ----------------------------------------
    public void updateWeather() {
        // 更新天氣資料
        disableUI();

        // Both branches use identical callbacks and differ only in the data source. On failure
        // nothing re-enables the controls; only the tip text changes.
        if (!isGlobalWeather) {
            // 若為臺灣天氣
            JieWeatherTaiwanDAO.getWeatherList(new JieResponse() {
                @Override
                public void onSuccess(Object value, JiePassObject passValue) {
                    weatherList = (ArrayList<JieWeather>) value;
                    // Re-running the lookup with the remembered city keeps the user's choice
                    // across refreshes, as long as that city is still in the new list.
                    changeCity(defaultCity);
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passValue) {
                    JiePrint.print(errorMessage);
                    playWeatherTipsAnimation("無法取得天氣資訊。");
                }
            });
        } else {
            // 若為世界天氣
            JieWeatherGlobalDAO.getWeatherList(new JieResponse() {
                @Override
                public void onSuccess(Object value, JiePassObject passValue) {
                    weatherList = (ArrayList<JieWeather>) value;
                    changeCity(defaultCity);
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passValue) {
                    JiePrint.print(errorMessage);
                    playWeatherTipsAnimation("無法取得天氣資訊。");
                }
            });
        }
    }

    // ----------------------------------------
    // 改變城市資料
    // ----------------------------------------
    public void changeCity(String newCity) {
        // 由使用者選擇變更城市資訊
        disableUI();

        // 根據名稱取得 Object
        weather = (JieWeather) JieArrayListTools.getObjectByKey("city", newCity, weatherList);
        disableUI();
        // With no match, defaultCity keeps its old value and only the location row is re-enabled,
        // so the circles stay disabled and show "-" until another city is picked.
        if (weather != null) {
            // 設定預設地點
            defaultCity = newCity;

            updateUI();
        } else {
            JiePrint.print("查無此地點天氣。");
            // 仍可選擇其他地點
            locationLayout.setEnabled(true);
        }
    }

    // ----------------------------------------
    // UI 互動狀態
    // ----------------------------------------
    // 重設UI
    private void disableUI() {
        temperatureTextView.setText("-");
        temperatureCircleLayout.setEnabled(false);

        rainTextView.setText("-");
        rainCircleLayout.setEnabled(false);

        locationTextView.setText(defaultCity);
        locationLayout.setEnabled(false);

        // The date is refreshed on every reset and includes the weekday name.
        dateTextView.setText(JieDateTools.getTodayString("yyyy/MM/dd EEEE"));
        weatherTipsTextView.setText("正在載入天氣資訊中...");

        // When offline, this replaces the loading text that was just set, so the user sees why no
        // data arrives.
        if (!EvsaFenTools.isConnectedNetwork()) {
            playWeatherTipsAnimation("目前沒有網路連線，無法取得天氣資訊。");
        }
    }

    // 由伺服器取得天氣資料後，恢復 UI 互動
    private void enableUI() {
        // The label is rewritten because changeCity may have just changed defaultCity after
        // disableUI had shown the old one.
        locationTextView.setText(defaultCity);
        temperatureCircleLayout.setEnabled(true);
        rainCircleLayout.setEnabled(true);
        locationLayout.setEnabled(true);
    }

    // ----------------------------------------
    // UI 更新
    // ----------------------------------------
    private void updateUI() {
        // 更新 UI

        // 畫面可互動
        enableUI();

        // 溫度圓圈動畫（延遲 0.25 秒觸發）
        JieDelayCall.delay(0.25, new JieCallback() {
            // The temperature count starts at 0.25 s and the rain count at 0.4 s, so the two
            // circles animate one after the other.
            @Override
            public void onComplete(Object value, JiePassObject passValue) {
                // 溫度圓圈動畫
                playTemperatureCircleAnimation();
            }
        });

        // 若為臺灣天氣
        if (!isGlobalWeather) {
            // 延遲 0.4 秒顯示雨量動畫
            JieDelayCall.delay(0.4, new JieCallback() {
                @Override
                public void onComplete(Object value, JiePassObject passValue) {
                    playRainCircleAnimation();
                }
            });

            // 取得生活提示
            JieWeatherTaiwanDAO.getWeatherTips(defaultCity, new JieResponse() {
                // Taiwan tips are fetched separately per city. The old text fades out over 500 ms
                // and the new text fades in after a 0.5 s delay, so the fade-out finishes first.
                // On failure the error is only logged and the loading text remains.
                @Override
                public void onSuccess(Object value, JiePassObject passValue) {
                    final String weatherTips = value.toString();

                    // 清空原本的天氣資訊
                    JieAnimation.fadeOut(weatherTipsTextView, 500);

                    // 延遲 0.5 秒顯示生活提示動畫
                    JieDelayCall.delay(0.5, new JieCallback() {
                        @Override
                        public void onComplete(Object value, JiePassObject passValue) {
                            playWeatherTipsAnimation(weatherTips);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMessage, JiePassObject passValue) {
                    JiePrint.print(errorMessage);
                }
            });

        } else {
            // 若為世界天氣
            String weatherTips = "今日氣溫：" + weather.minTemperature + "℃ - " + weather.maxTemperature + "℃ ";
            // 延遲 0.5 秒顯示生活提示動畫
            JieDelayCall.delay(0.5, new JieCallback() {
                // Global mode builds the tip locally: min "18" and max "25" give "今日氣溫：18℃ - 25℃
                // ". The rain circle is not animated here; its text is set directly to weatherDesc
                // and faded in.
                @Override
                public void onComplete(Object value, JiePassObject passValue) {
                    playWeatherTipsAnimation(weatherTips);
                }
            });

            // 設定天氣狀態描述
            rainTextView.setText(weather.weatherDesc);
            // 淡入動畫
            JieAnimation.fadeIn(rainTextView);
        }
    }

    // 播放溫度計動畫
    public void playTemperatureCircleAnimation() {
        // The icon always comes from the Taiwan source's mapping, even in global mode. The
        // temperature strings must be integer text, because Integer.parseInt throws
        // NumberFormatException otherwise.
        if (weather != null) {
            // 設定天氣圖示
            weatherImageView.setImageResource(JieWeatherTaiwanDAO.getWeatherIconResource(weather));
            // 執行透明淡入
            JieAnimation.alpha(temperatureCircleLayout, 0f, 1f, 500);
            // 取得平均溫度（最低溫度 + (最高溫度 - 最低溫度) / 2)
            int temperature = Integer.parseInt(weather.minTemperature) + Math.round((Integer.parseInt(weather.maxTemperature) - Integer.parseInt(weather.minTemperature)) / 2f);
            // 開始跳動文字，由 0 數到該溫度
            JieTextCounter textCounter = new JieTextCounter();
            // The target is the rounded midpoint. For min 18 and max 25, (25-18)/2f is 3.5, which
            // rounds to 4, giving 22. For min -3 and max 2, 2.5 rounds to 3, giving 0.
            textCounter.count(temperatureTextView, temperature, "", "℃");
        }
    }

    // 播放雨量圖示動畫
    public void playRainCircleAnimation() {
        if (weather != null) {
            // 執行透明淡入
            JieAnimation.alpha(rainCircleLayout, 0f, 1f, 500);
            // 取得降雨機率
            int rainProbability = Integer.parseInt(weather.rainProbability);
            // 開始跳動文字，由 0 數到該降雨機率
            JieTextCounter textCounter = new JieTextCounter();
            // The count ends at the parsed probability with a "%" suffix, so "30" finishes as
            // "30%".
            textCounter.count(rainTextView, rainProbability, "", "%");
        }
    }

    // 播生活提示的動畫
    public void playWeatherTipsAnimation(String weatherTips) {
        // 設定天氣文字
        weatherTipsTextView.setText(weatherTips);
        // weather is not checked here, so this method also shows the loading failure and offline
        // messages.
        JieAnimation.fadeIn(weatherTipsTextView, 500);
    }

    // 點擊溫度圓圈後顯示提示
    public void showTemperatureTips() {
        if (weather != null) {
            // For example: "臺北市→ 今日氣溫：18℃ - 25℃ " followed by temperatureDesc.
            JieTips.show(weather.city + "→ 今日氣溫：" + weather.minTemperature + "℃ - " + weather.maxTemperature + "℃ " + weather.temperatureDesc);
        }
    }

    // 點擊雨量圓圈後顯示提示
    public void showRainTips() {
        if (weather != null) {
            // For example: "臺北市→ 降雨機率：30% " followed by weatherDesc.
            JieTips.show(weather.city + "→ 降雨機率：" + weather.rainProbability + "% " + weather.weatherDesc);
        }
    }

}
