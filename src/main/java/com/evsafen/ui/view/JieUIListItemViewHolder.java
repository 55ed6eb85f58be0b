/*
 * Finds the standard list-row views by id, each only if the inflated layout contains it, and gives
 * them their starting look. Lookups are nested, so a child is searched for only inside its found
 * parent, and any view that is absent stays null; callers and subclasses must check the fields
 * they use. The value label also reformats its own text whenever that text changes.
 */
package com.evsafen.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;

public class JieUIListItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * All other views are looked up only when this layout exists.
     */
    public RelativeLayout itemLayout = null;
    public RelativeLayout contentLayout = null;
    public RelativeLayout adLayout = null;
    public RelativeLayout iconLayout = null;
    public TextView tagTextView = null;
    public RelativeLayout iconImageLayout = null;
    public ImageView iconImageView = null;
    public RelativeLayout textLayout = null;
    public TextView titleTextView = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;
    public ImageView arrowImageView = null;
    public RelativeLayout editLayout = null;
    public ImageView editImageView = null;
    public RelativeLayout lineLayout = null;

    public JieUIListItemViewHolder(View view) {
        super(view);

        if (itemView.findViewById(R.id.itemLayout) != null) {
            itemLayout = itemView.findViewById(R.id.itemLayout);

            setUpContentLayout();
            setUpAdLayout();
        }
    }

    private void setUpContentLayout() {
        if (itemLayout.findViewById(R.id.contentLayout) != null) {
            contentLayout = itemLayout.findViewById(R.id.contentLayout);

            // tagTextView
            if (contentLayout.findViewById(R.id.tagTextView) != null) {
                tagTextView = contentLayout.findViewById(R.id.tagTextView);
                // Gives the tag a rounded primary background and hides it until a caller shows it.
                setTagTextViewBackgroundColor(JieColor.primary);

                tagTextView.setVisibility(View.GONE);
            }

            // iconImageView
            if (contentLayout.findViewById(R.id.iconLayout) != null) {
                iconLayout = contentLayout.findViewById(R.id.iconLayout);

                if (iconLayout.findViewById(R.id.iconImageLayout) != null) {
                    iconImageLayout = iconLayout.findViewById(R.id.iconImageLayout);

                    if (iconImageLayout.findViewById(R.id.imageView) != null) {
                        iconImageView = iconImageLayout.findViewById(R.id.imageView);
                    }
                }
            }

            // textView
            if (contentLayout.findViewById(R.id.textLayout) != null) {
                textLayout = contentLayout.findViewById(R.id.textLayout);

                if (textLayout.findViewById(R.id.titleTextView) != null) {
                    titleTextView = textLayout.findViewById(R.id.titleTextView);
                }
                if (textLayout.findViewById(R.id.descTextView) != null) {
                    descTextView = textLayout.findViewById(R.id.descTextView);
                }
                if (textLayout.findViewById(R.id.valueTextView) != null) {
                    valueTextView = textLayout.findViewById(R.id.valueTextView);
                    setValueTextViewBackgroundColor(JieColor.accent);
                    valueTextView.setElevation(10);

                    // Fires for every text change, including the ones valueTextViewAutoBreakLine
                    // makes itself through setText.
                    valueTextView.addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    valueTextViewAutoBreakLine(s.toString());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            }
                    );
                }
                if (textLayout.findViewById(R.id.arrowImageView) != null) {
                    arrowImageView = textLayout.findViewById(R.id.arrowImageView);
                    arrowImageView.setColorFilter(JieColor.grayLight);
                    arrowImageView.setVisibility(View.GONE);
                }
            }

            // editLayout
            if (contentLayout.findViewById(R.id.editLayout) != null) {
                editLayout = contentLayout.findViewById(R.id.editLayout);

                if (editLayout.findViewById(R.id.editImageView) != null) {
                    editImageView = editLayout.findViewById(R.id.editImageView);
                    editImageView.setVisibility(View.GONE);
                }
            }

            if (contentLayout.findViewById(R.id.lineLayout) != null) {
                lineLayout = contentLayout.findViewById(R.id.lineLayout);
            }
        }
    }

    /**
     * Only texts of 6, 8 or 10 characters are split, into halves of 3, 4 or 5 through
     * JieStringTools.breakLine; for example, 12345678 is passed with 4, and other lengths are left
     * unchanged.
     */
    private void valueTextViewAutoBreakLine(String number) {
        if (number.length() == 6) {
            // --- ---
            valueTextView.setText(JieStringTools.breakLine(number, 3));
        } else if (number.length() == 8) {
            // ---- ----
            valueTextView.setText(JieStringTools.breakLine(number, 4));
        } else if (number.length() == 10) {
            // ----- -----
            valueTextView.setText(JieStringTools.breakLine(number, 5));
        }
    }

    public void enableTitleTextViewAutoSize(){
        JieTextViewTools.setAutoSize(titleTextView, 18, 16, 14);
    }

    public void enableDescTextViewAutoSize(){
        JieTextViewTools.setAutoSize(descTextView, 14, 12, 10);
    }

    /**
     * adLayout is searched for in itemLayout rather than contentLayout, so it can exist without a
     * content area.
     */
    private void setUpAdLayout() {
        if (itemLayout.findViewById(R.id.adLayout) != null) {
            adLayout = itemLayout.findViewById(R.id.adLayout);
        }
    }

    /**
     * Unlike setValueTextViewBackgroundColor, this does not check for null, so it needs a layout
     * that has tagTextView.
     */
    public void setTagTextViewBackgroundColor(int color){
        tagTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(3), color));
    }

    /**
     * Rounds the label with a 21dp radius; a row without a value label is left alone.
     */
    public void setValueTextViewBackgroundColor(int color){
        if (valueTextView != null) {
            valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), color));
        }
    }
}
