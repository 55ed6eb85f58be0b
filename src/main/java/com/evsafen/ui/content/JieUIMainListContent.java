/*
 * Builds the main menu list from remote config. After the base setup, it requests the config; on
 * success it removes the current last row, appends the menu list stored in JieConfigDAO, and then
 * calls addMoreMenu. Rows hide the value text and show an arrow, and ad insertion is overridden to
 * do nothing. A failed config request is only logged, so the list stays as the base class left it.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.data.JieConfigDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.vo.JieMenu;

import java.util.ArrayList;

public class JieUIMainListContent extends JieUIMenuListContent
{
    @Override
    protected void initView(View view)
    {
        super.initView(view);
        // The request is asynchronous, so the menu rows appear only after initView has returned.
        JieConfigDAO.getConfig(new JieResponse()
        {
            @Override
            public void onSuccess(Object data, JiePassObject passObject)
            {
                JieJSONObject object = (JieJSONObject) data;
                getConfigComplete(object);
            }

            @Override
            public void onFailure(String message, JiePassObject passObject)
            {
                JiePrint.print(message);
            }
        });
    }

    protected void getConfigComplete(JieJSONObject object)
    {
        // Reads the static menu list instead of the object parameter, which is not used here.
        ArrayList<JieMenu> menuList = JieConfigDAO.menuList;
        // Drops the last row that is there when the config arrives, before the menu entries are
        // appended.
        removeLastItem();
        addAllItems(menuList);
        addMoreMenu();
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position)
    {
        // The base binding runs first, and then the value text is hidden and the arrow shown on
        // every menu row.
        super.setItemViewHolder(viewHolder, position);
        viewHolder.valueTextView.setVisibility(View.GONE);
        viewHolder.arrowImageView.setVisibility(View.VISIBLE);
    }

    // 不在選單列表中插入廣告
    @Override
    protected void insertAdItems()
    {

    }
}
