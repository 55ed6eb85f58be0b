/*
 * Base RecyclerView adapter that inflates jie_ui_layout_list_item through the current JieActivity
 * into a JieUIListItemViewHolder and routes each row click to clickItemViewHolder. As shown, it
 * reports zero items, ignores the context and does nothing on click, so subclasses supply the
 * count and the click handling.
 */
package com.evsafen.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JieUIRecyclerViewAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void clickItemViewHolder(RecyclerView.ViewHolder holder, final int position) {}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // JieActivity.currentActivity must be set when rows are created; parent and viewType are
        // not used.
        return new JieUIListItemViewHolder(JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_list_item));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, so the
                // callback gets the right index after items shift.
                clickItemViewHolder(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
