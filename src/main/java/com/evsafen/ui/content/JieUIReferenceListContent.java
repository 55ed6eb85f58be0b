/*
 * Shows a non-clickable list of reference sources taken from one comma-separated string resource,
 * drawing each as a grey info icon with only its title line visible.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * 參考來源
 */
public class JieUIReferenceListContent extends JieUIListContent {

    @Override
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_reference_list_item;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        String reference = JieResource.getString(R.string.reference);
        // Entries are added only if the string contains a comma: "A,B" gives two rows, but a
        // single entry "A" gives an empty list.
        if (reference.contains(",")) {
            addAllItems(JieArrayListTools.arrayToList(reference.split(",")));
        }

        // Clicks are turned off here, and the click handler below is left empty.
        itemViewClickable = false; // 關閉 item view 點選事件
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        String itemData = getItem(position).toString();

        holder.iconImageView.setImageResource(R.drawable.ic_info);
        holder.iconImageView.setColorFilter(JieColor.grayDark);

        holder.titleTextView.setText(itemData);
        holder.descTextView.setVisibility(View.GONE);
        holder.valueTextView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder holder, int position) {}

}
