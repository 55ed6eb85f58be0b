/*
 * Provides an abstract list screen: a RecyclerView backed by one list of data objects that can mix
 * ordinary items with ad placeholders, plus a placeholder layout for empty or error states that is
 * shown in the list's place. initView wires things up in a fixed order: the placeholder views,
 * then the adapter, then app bar elevation tracking, then drag reordering, then a one-shot hook
 * that runs after the first layout, and it sets isInitView last. The adapter chooses each row's
 * view type by whether its element is a JieAdItem, and it passes binding and clicks to subclass
 * hooks. Subclasses fill the list only through the add, insert, update and remove helpers. Each
 * helper changes dataList and then sends the matching adapter notification, which keeps the two in
 * step. The ad helpers either put placeholders into the list or, when the ad tools ask for a body
 * banner only, turn that banner on and leave the list unchanged.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIRecyclerViewAdapter;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieAdItem;

import java.util.ArrayList;

public abstract class JieUIListContent extends JieUIContent
{
    /**
     * View type values returned by the adapter: any element that is a JieAdItem gets type 1, and
     * every other element gets type 0.
     */
    protected final static int VIEW_TYPE_ITEM = 0;
    protected final static int VIEW_TYPE_AD = 1;

    private JieUIRecyclerViewAdapter recyclerViewAdapter = null;
    private RecyclerView recyclerView = null;
    /**
     * The adapter and the drag callback read this same instance directly, so it should change only
     * through the helpers below, which notify the adapter after every change.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();

    /**
     * The drag callback reads this each time it is asked, so enableLongPressDrag still takes
     * effect when called after initView.
     */
    private boolean isLongPressDragEnabled = false; // 預設不啟用長按拖曳

    protected RelativeLayout defaultLayout = null;
    protected RelativeLayout defaultIconImageLayout = null;
    protected ImageView defaultIconImageView = null;
    protected TextView defaultTitleTextView = null;
    protected TextView defaultDescTextView = null;

    /**
     * Set only at the end of initView. The update, show and hide methods for the placeholder check
     * it and only log while it is false.
     */
    public boolean isInitView = false;
    /**
     * Applied to each row on every bind, so a change reaches rows only as they are rebound.
     */
    public boolean itemViewClickable = true;

    @Override
    protected void initView(View view)
    {
        setUpDefaultLayout(view);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The adapter is an anonymous subclass that closes over dataList, so its count and view
        // types always follow the current list contents.
        recyclerViewAdapter = new JieUIRecyclerViewAdapter(recyclerView.getContext())
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                // The parent is ignored; getItemViewHolder builds the holder from the view type
                // alone.
                return getItemViewHolder(viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                super.onBindViewHolder(holder, position);
                if(holder.getItemViewType() == VIEW_TYPE_ITEM)
                {
                    setItemViewHolder((JieUIListItemViewHolder) holder, position);
                }
                else if(holder.getItemViewType() == VIEW_TYPE_AD)
                {
                    // Passing force as true reloads the ad whenever the holder's ad layout is not
                    // visible. When that layout is already visible, the existing native view is
                    // rebound instead.
                    setDefaultAdViewHolder((JieUIDefaultAdViewHolder) holder, position, true); // 不管怎樣，重新load廣告
                    setAdViewHolder((JieUIListItemViewHolder) holder, position);
                }
                holder.itemView.setClickable(itemViewClickable);
            }

            @Override
            public void clickItemViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // Only regular items reach the subclass click hook; ad rows get just the base
                // adapter's handling.
                super.clickItemViewHolder(holder, position);
                if(holder.getItemViewType() == VIEW_TYPE_ITEM)
                {
                    JieUIListContent.this.clickItemViewHolder((JieUIListItemViewHolder) holder, position);
                }
            }

            @Override
            public int getItemViewType(int position)
            {
                // For example, a list of [menu, JieAdItem, menu] yields the view types 0, 1, 0.
                return (dataList.get(position) instanceof JieAdItem)? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
            }

            @Override
            public int getItemCount()
            {
                return dataList.size();
            }
        };

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // setUpElevation records recyclerView.getTop() at this moment, and that value becomes its
        // baseline for every later scroll.
        setUpElevation();
        setUpTouchHelper();
        // Registered last, so initItemView runs only after the adapter, layout manager and drag
        // helper are all in place.
        setUpInitItemView();

        isInitView = true;
    }

    protected RecyclerView.ViewHolder getItemViewHolder(int viewType)
    {
        // Both view types inflate the same item layout from getItemViewSource. Any other view type
        // returns null.
        if(viewType == VIEW_TYPE_ITEM) return new JieUIListItemViewHolder(activity.getLayoutInflater(getItemViewSource()));
        if(viewType == VIEW_TYPE_AD) return new JieUIDefaultAdViewHolder(activity.getLayoutInflater(getItemViewSource()));
        return null;
    }

    private void setUpInitItemView()
    {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // The listener removes itself after its first call, so initItemView runs once per
                // initView, right after the first layout change.
                initItemView();
                recyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Hook for subclasses, called once after the list's first layout; by default it does nothing.
     */
    protected void initItemView()
    {

    }

    private void setUpDefaultLayout(View view)
    {
        defaultLayout = view.findViewById(R.id.defaultLayout);
        // These lookups are scoped to defaultLayout. The icon is tinted gray once here and is not
        // tinted again when updateDefaultLayout swaps the image.
        defaultIconImageLayout = defaultLayout.findViewById(R.id.iconImageLayout);
        defaultIconImageView = defaultLayout.findViewById(R.id.imageView);
        defaultIconImageView.setColorFilter(JieColor.gray);
        defaultTitleTextView = defaultLayout.findViewById(R.id.titleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.descTextView);
    }

    public void updateDefaultLayout(int iconResId, String title, String desc)
    {
        if(isInitView)
        {
            defaultIconImageView.setImageResource(iconResId);
            defaultTitleTextView.setText(title);
            defaultDescTextView.setText(desc);
        }
        else
        {
            JiePrint.print("尚未初始化");
        }
    }

    public void showDefaultLayout()
    {
        showDefaultLayout(true);
    }

    /**
     * Shows the placeholder and hides the list, so only one of them is visible at a time. The fade
     * runs only when isAnimation is true.
     */
    public void showDefaultLayout(boolean isAnimation)
    {
        if(isInitView)
        {
            defaultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            if(isAnimation) JieAnimation.fadeIn(defaultLayout, 300, 300);
        }
        else
        {
            JiePrint.print("尚未初始化");
        }
    }

    public void hideDefaultLayout()
    {
        if(isInitView)
        {
            defaultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            JiePrint.print("尚未初始化");
        }
    }

    /**
     * The button styling is cleared first so the error text shows as plain gray text. Without a
     * network connection, a fixed no-connection message replaces the given title and description.
     */
    public void showErrorDefaultLayout(String title, String desc)
    {
        disableDefaultLayoutDescButton();
        if(EvsaFenTools.isConnectedNetwork()) updateDefaultLayout(R.drawable.ic_error, title, desc);
        else updateDefaultLayout(R.drawable.ic_error, "沒有網路連線", "請連線網路後再試");
        showDefaultLayout();
    }

    public void enableDefaultLayoutDescButton(final JieCallback callback)
    {
        // Uses a default size of 92 by 42 dp.
        enableDefaultLayoutDescButton(92, 42, callback);
    }

    /**
     * Must be called after initView, because defaultDescTextView is only assigned there. The
     * layout params are cast on the assumption that the view's parent is a LinearLayout.
     */
    public void enableDefaultLayoutDescButton(int width, int height, final JieCallback callback)
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        lp.width = EvsaFenTools.dpToPx(width);
        lp.height = EvsaFenTools.dpToPx(height);
        lp.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
        defaultDescTextView.setLayoutParams(lp);
        // A 21 dp corner radius is half of the default 42 dp height, which gives the default
        // button fully rounded ends.
        defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
        defaultDescTextView.setTextColor(JieColor.white);
        defaultDescTextView.setElevation(10);
        // Adapts the click listener's two-argument callback to the caller's no-argument
        // onComplete.
        addClickListener(defaultDescTextView, new JieCallback()
        {
            @Override
            public void onComplete(Object data, JiePassObject passObject)
            {
                callback.onComplete();
            }
        });
    }

    /**
     * Restores wrap-content size, zero margins, no background and gray text, and removes the click
     * listener. Like the enable method, it needs defaultDescTextView to have been set by initView.
     */
    public void disableDefaultLayoutDescButton()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.setMargins(0, 0, 0, 0);
        defaultDescTextView.setLayoutParams(lp);
        defaultDescTextView.setBackground(null);
        defaultDescTextView.setTextColor(JieColor.gray);
        removeClickListener(defaultDescTextView);
    }

    @Override
    protected int getContentViewSource()
    {
        return R.layout.jie_ui_layout_recycler;
    }

    protected int getItemViewSource()
    {
        return R.layout.jie_ui_layout_list_item;
    }

    private void setUpElevation()
    {
        // The app bar starts flat. It only gains elevation once the list is scrolled.
        AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);
        appBarLayout.setElevation(0);

        final int initialTopPosition = recyclerView.getTop();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the top of the first visible child, or the baseline when there are no
                // children. For example, with a baseline of 0, a first child at -40 sets the
                // elevation to 25, and scrolling back to 0 resets it to 0.
                int top = (recyclerView.getChildCount() > 0)? recyclerView.getChildAt(0).getTop() : initialTopPosition;
                float elevation = (top < initialTopPosition)? 25 : 0;
                appBarLayout.setElevation(elevation);
            }
        });
    }

    private void setUpTouchHelper()
    {
        // The constructor flags are not used for permission, because getMovementFlags below
        // decides what each row may do.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                // Refusing moves between an item row and an ad row keeps each ad where it was
                // placed.
                if(viewHolder.getItemViewType() != target.getItemViewType()) return false;

                final int fromPos = viewHolder.getAdapterPosition();
                final int toPos = target.getAdapterPosition();

                // The data is swapped before the adapter is told about the move, so a rebind
                // during the animation reads the new order.
                JieArrayListTools.swap(dataList, fromPos, toPos);
                recyclerViewAdapter.notifyItemMoved(fromPos, toPos);

                swapItemViewHolder((JieUIListItemViewHolder) viewHolder, (JieUIListItemViewHolder) target, fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                super.clearView(recyclerView, viewHolder);
                // A full rebind after the drop makes every row pick up its new position, and only
                // then does the subclass hook run.
                recyclerViewAdapter.notifyDataSetChanged();
                swapItemFinish();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Only regular items can be dragged; ad rows return 0, which means no movement at
                // all.
                if(viewHolder.getItemViewType() == VIEW_TYPE_ITEM)
                {
                    int dragFlags = getDragDirs(recyclerView, viewHolder);
                    int swipeFlags = getSwipeDirs(recyclerView, viewHolder);
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
                else
                {
                    return 0;
                }
            }

            @Override
            public boolean isLongPressDragEnabled()
            {
                return isLongPressDragEnabled;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean isItemViewSwipeEnabled()
            {
                // Swiping is off regardless of the swipe flags, which makes onSwiped unreachable.
                return false;
            }
        };
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
    }

    // 設置完AdViewHolder後呼叫
    protected void setAdViewHolder(JieUIListItemViewHolder itemViewHolder, int position)
    {

    }

    /**
     * Binds a regular row. position indexes dataList, which can include ad placeholders.
     */
    protected abstract void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    protected abstract void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    // 拖曳結束後呼叫
    protected void swapItemFinish()
    {

    }

    // 拖曳項目後交換VIewHolder所做的事情
    protected void swapItemViewHolder(JieUIListItemViewHolder holder1, JieUIListItemViewHolder holder2, int fromPos, int toPos)
    {

    }

    public int getItemListSize()
    {
        return dataList.size();
    }

    /**
     * An out-of-range position is logged and returns null instead of throwing.
     */
    protected Object getItem(int position)
    {
        try
        {
            return dataList.get(position);
        }
        catch (Exception e)
        {
            JiePrint.print(e);
        }
        return null;
    }

    protected void addItem(Object item)
    {
        // Null items are ignored, so the list never holds null.
        if(item != null)
        {
            dataList.add(item);
            // Once the item is added, the new element's index is size - 1.
            recyclerViewAdapter.notifyItemInserted(dataList.size()-1);
        }
    }

    protected void addAllItems(ArrayList<?> items)
    {
        if(items != null)
        {
            // Each item is added and notified one at a time.
            for(Object item : items) addItem(item);
        }
    }

    protected void insertItem(int position, Object item)
    {
        if(item != null)
        {
            try
            {
                // Valid positions run from 0 to size. Outside that range the add throws before the
                // notification, and the exception is only logged.
                dataList.add(position, item);
                recyclerViewAdapter.notifyItemInserted(position);
            }
            catch (Exception e)
            {
                JiePrint.print(e);
            }
        }
    }

    protected void updateItem(int position, Object item)
    {
        if(item != null)
        {
            try
            {
                dataList.set(position, item);
                recyclerViewAdapter.notifyItemChanged(position);
            }
            catch (Exception e)
            {
                JiePrint.print(e);
            }
        }
    }

    protected void updateAllItems(ArrayList<?> items)
    {
        if(items != null)
        {
            try
            {
                // When the sizes differ, the whole list is rebuilt; otherwise each element is
                // replaced in place. For example, 3 shown items and 5 new ones mean 3 removals
                // followed by 5 insertions, while 5 and 5 mean 5 change notifications.
                if(items.size() != dataList.size())
                {
                    removeAllItems();
                    addAllItems(items);
                }
                else
                {
                    for(int i=0 ; i<items.size() ; ++i) updateItem(i, items.get(i));
                }
            }
            catch (Exception e)
            {
                JiePrint.print(e);
            }
        }
    }

    protected void removeItem(int position)
    {
        try
        {
            dataList.remove(position);
            recyclerViewAdapter.notifyItemRemoved(position);
        }
        catch (Exception e)
        {
            JiePrint.print(e);
        }
    }

    protected void removeLastItem()
    {
        // Does nothing on an empty list.
        if(getItemListSize() > 0) removeItem(getItemListSize()-1);
    }

    /**
     * Removes from the front one element at a time, with a removal notification for each.
     */
    protected void removeAllItems()
    {
        while(getItemListSize() > 0) removeItem(0);
    }

    protected void refreshAllItems()
    {
        // Passes dataList itself, so the sizes always match. Each element is set back to itself
        // and notified as changed, which rebinds every row without reordering.
        updateAllItems(dataList);
    }

    // 新增廣告
    protected void addAdItem()
    {
        // When ads are disabled, nothing happens.
        if(!EvsaFenTools.checkEnableAd()) return;

        // In body-banner-only mode the banner is enabled instead and the list is left unchanged.
        if(JieAdTools.onlyShowBodyBannerAd)
        {
            activity.enableBodyBannerAd(0);
            return;
        }

        addItem(new JieAdItem());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    // 插入廣告
    protected void insertAdItem(int position)
    {
        if(!EvsaFenTools.checkEnableAd()) return;

        if(JieAdTools.onlyShowBodyBannerAd)
        {
            activity.enableBodyBannerAd(0);
            return;
        }

        // Positions past the end are clamped to the size, which appends the ad.
        if(position > getItemListSize())
        {
            JiePrint.print("Index(" + position + ")插入廣告超出範圍！改設為最大值Index(" + getItemListSize() + ")");
            position = getItemListSize();
        }

        insertItem(position, new JieAdItem());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    // 從第 0 個開始，且視螢幕可視高來計算要插入廣告的間距數量
    protected void insertRepeatAdItem()
    {
        insertRepeatAdItem(0);
    }

    // 從第 index 個開始，且視螢幕可視高來計算要插入廣告的間距數量
    protected void insertRepeatAdItem(int index)
    {
        if(!EvsaFenTools.checkEnableAd()) return;

        if(JieAdTools.onlyShowBodyBannerAd)
        {
            activity.enableBodyBannerAd(0);
            return;
        }

        try
        {
            // The ad spacing is the visible row count (queried with the value 80) plus 2. For
            // example, with a spacing of 10, 25 items and index 0, ads are inserted at indices 0,
            // 10 and 20. itemCount grows with each insertion, so the loop covers the shifted items
            // and stops at 28.
            int screenHeightItemCount = (activity.getVisibleItemCount(80) + 2);
            int itemCount = getItemListSize();
            for(int i=index ; i<itemCount ; ++i)
            {
                if(i % screenHeightItemCount == 0)
                {
                    insertAdItem(i);
                    itemCount++;
                }
            }
        }
        catch (Exception e)
        {
            JiePrint.print(e);
        }
    }

    // 呼叫setAdViewHolder，並順便處理廣告載入
    protected void setDefaultAdViewHolder(JieUIDefaultAdViewHolder holder, int position, boolean force)
    {
        // A hidden ad layout means no ad is shown yet, so one is loaded. A visible layout means
        // the native view already there is reused.
        if(holder.adLayout.getVisibility() != View.VISIBLE)
        {
            holder.loadAd(position, getNativeAdViewResource(), force, new JieResponse()
            {
                @Override
                public void onSuccess(Object viewHolder, JiePassObject passObject)
                {
                    // The position is read back from the pass object, not from this method's
                    // argument.
                    int position = (int) passObject.getObject(0);
                    JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) viewHolder;

                    // The native view is set up first, and then the shared setAdViewHolder hook
                    // runs on it.
                    setNativeAdViewHolder(nativeAdViewHolder, position);
                    setAdViewHolder(nativeAdViewHolder, position);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject)
                {
                    JiePrint.print(message);
                }
            });
        }
        else
        {
            // When the ad is already shown, only the stored position is updated and both hooks run
            // again, with no reload. Without a native holder, nothing happens.
            if(holder.nativeAdViewHolder != null)
            {
                holder.position = position;
                setNativeAdViewHolder(holder.nativeAdViewHolder, position);
                setAdViewHolder(holder.nativeAdViewHolder, position);
            }
        }
    }

    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position)
    {

    }

    protected int getNativeAdViewResource()
    {
        return R.layout.jie_ui_layout_native_ad;
    }

    protected void enableLongPressDrag(boolean enable)
    {
        isLongPressDragEnabled = enable;
    }

    public void scrollTo(int position, boolean smooth)
    {
        if(smooth) recyclerView.smoothScrollToPosition(position);
        else recyclerView.scrollToPosition(position);
    }

    public void scrollToCenter(int position, boolean smooth)
    {
        // Scrolls past the target by half a screen so the target ends up near the middle. For
        // example, with 10 visible rows, position 3 gives 8, and with a list size of 6 that is
        // clamped to 5.
        int targetPosition = (position + (activity.getVisibleItemCount(80)/2));
        if(targetPosition > getItemListSize()) targetPosition = getItemListSize()-1;
        if(targetPosition > getItemListSize()-1) targetPosition = getItemListSize()-1;
        scrollTo(targetPosition, smooth);
    }

    public void scrollToBottomCallback(final JieCallback callback)
    {
        // Each call adds a new listener. The callback fires every time scrolling stops while the
        // list cannot scroll further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1))
                {
                    callback.onComplete();
                }
            }
        });
    }
}
