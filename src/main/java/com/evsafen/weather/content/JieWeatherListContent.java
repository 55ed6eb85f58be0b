/*
 * Shows the fetched weather entries as a list and hands the tapped entry back to the caller. Each
 * row shows the city, the temperature range with either the rain probability or a weather
 * description, and a badge with the rounded midpoint temperature. weatherList must be assigned
 * before initView runs, since its items are added there. On each init, a random check either
 * enables a banner ad or inserts an ad item into the list.
 */
package com.evsafen.weather.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.weather.data.JieWeatherTaiwanDAO;
import com.evsafen.weather.vo.JieWeather;

import java.util.ArrayList;

public class JieWeatherListContent extends JieUIListContent {

    // ----------------------------------------
    // 全域變數
    // ----------------------------------------
    public ArrayList<JieWeather> weatherList = null;

    // ----------------------------------------
    // 函式宣告 | Function declarations
    // ----------------------------------------
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // 填入天氣列表資料
        addAllItems(weatherList);

        // half probability to insert ad.
        if (JieRandomTools.getHalFProbability()) {
            // If hit, enable banner ad.
            activity.enableHeaderOrBodyBannerAd();
        } else {
            // If not hit, insert an ad item.
            insertRepeatAdItem();
        }
    }

    @Override
    protected int getItemViewSource() {
        // 將 layout 對應到子項目
        return R.layout.jie_ui_layout_list_item;
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int index) {
        JieWeather weather = (JieWeather) getItem(index);

        listItemViewHolder.iconImageView.setImageResource(JieWeatherTaiwanDAO.getWeatherIconResource(weather));
        listItemViewHolder.iconImageView.setColorFilter(JieColor.blue);
        listItemViewHolder.titleTextView.setText(weather.city);
        // An empty rainProbability marks an entry with no probability, so the description is shown
        // instead. A row with data reads, for example, "18℃-25℃ (降雨機率：30%)".
        if (!weather.rainProbability.equals("")) {
            listItemViewHolder.descTextView.setText(weather.minTemperature + "℃-" + weather.maxTemperature + "℃" + " (降雨機率：" + weather.rainProbability + "%)");
        } else {
            listItemViewHolder.descTextView.setText(weather.minTemperature + "℃-" + weather.maxTemperature + "℃" + " (天氣狀態：" + weather.weatherDesc + ")");
        }

        // 顯示平均氣溫的 badge
        // 設定數字標記文字
        listItemViewHolder.valueTextView.setVisibility(View.VISIBLE);
        // 設定背景色
        listItemViewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        // 計算平均氣溫
        int temperature = Integer.parseInt(weather.minTemperature) + Math.round((Integer.parseInt(weather.maxTemperature) - Integer.parseInt(weather.minTemperature)) / 2f);
        // The badge uses the same rounded midpoint as the main weather screen: min 18 and max 25
        // give "22℃".
        listItemViewHolder.valueTextView.setText(temperature + "℃");

        // 隱藏右側箭頭
        listItemViewHolder.arrowImageView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder listItemViewHolder, int index) {
        JieWeather weather = (JieWeather) getItem(index);
        // The tapped JieWeather entry is passed back through returnActivity.
        returnActivity(weather);
    }

}
