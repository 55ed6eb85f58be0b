/*
 * Backs a ViewPager2 with a list of JieUIContent fragments. createFragment returns the stored
 * instance at a position, getItemCount is the list size, and getPageTitle reads that item's label,
 * for example for tab captions.
 */
package com.evsafen.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evsafen.ui.content.JieUIContent;

import java.util.ArrayList;
import java.util.List;

public class JieUIContentAdapter extends FragmentStateAdapter {
    private final List<JieUIContent> contentList = new ArrayList<JieUIContent>();

    public JieUIContentAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        return contentList.get(position);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    /**
     * Appends without notifying the pager. Content added after the adapter is attached does not
     * appear until something calls notifyDataSetChanged, as clearAllContent does.
     */
    public void addContent(JieUIContent content) {
        contentList.add(content);
    }

    public String getPageTitle(int position) {
        return contentList.get(position).label;
    }

    public void clearAllContent() {
        contentList.clear();
        notifyDataSetChanged();
    } 
}
