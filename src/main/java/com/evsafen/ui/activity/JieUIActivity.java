/*
 * Builds a screen with a collapsing app bar, a side navigation drawer, a header pager and a body
 * pager, an optional floating button, toolbar menu items, a loading overlay, and banner and
 * interstitial ads, leaving protected hooks for subclasses to fill in. createView sets the layout
 * and calls setUpToolbar, which ends by calling initView to look up and wire the drawer, both
 * pagers, the loading, footer and banner ad layouts. Several steps are posted to a view's message
 * queue, so they run after the current setup pass. Showing the header layout or the header banner
 * ad enlarges the toolbar bottom margin together with the header pager's height or bottom margin,
 * and disableHeaderBannerAd reverses the ad's share. The menu field is only set in
 * onCreateOptionsMenu, so the menu helpers work only after the options menu exists.
 */
package com.evsafen.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIContentAdapter;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

/**
 * 具有 Navigation Drawer、ViewPager 的 Activity。
 */
public class JieUIActivity extends JieActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * App bar states written by the offset listener: expanded at offset 0, collapsed once fully
     * scrolled, idle anywhere in between.
     */
    public static int APPBAR_STATUS_EXPANDED = 0;
    public static int APPBAR_STATUS_COLLAPSED = 1;
    public static int APPBAR_STATUS_IDLE = 2;
    /**
     * Group id on every item added through addToolbarMenu, which lets onOptionsItemSelected tell
     * these items apart from any other menu items.
     */
    private static final int TOOL_BAR_MENU_GROUP = 7432; // Toolbar Menu Group

    public CoordinatorLayout coordinatorLayout = null;
    public AppBarLayout appBarLayout = null;
    /**
     * Starts as expanded because no scroll offset has been reported yet; only the offset listener
     * changes it afterwards.
     */
    public int appBarStatus = APPBAR_STATUS_EXPANDED;
    protected Toolbar toolbar = null;
    protected DrawerLayout drawer = null;
    /**
     * Each pager has its own adapter; the adapter is created at once but attached to the pager in
     * a posted task.
     */
    public ViewPager2 headerContentViewPager = null;
    protected JieUIContentAdapter headerContentAdapter = null;
    public ViewPager2 bodyContentViewPager = null;
    protected JieUIContentAdapter bodyContentAdapter = null;
    protected FloatingActionButton floatingActionButton = null;
    /**
     * Null until onCreateOptionsMenu runs; every toolbar menu helper dereferences it.
     */
    protected Menu menu = null;
    private RelativeLayout loadingLayout = null;
    public LinearLayout headerLayout = null;
    public LinearLayout footerLayout = null;
    protected RelativeLayout headerBannerAdLayout = null;
    public RelativeLayout bodyBannerAdLayout = null;
    /**
     * Replaced by a new loader on each loadInterstitialAd call while ads are enabled; while it is
     * null, isInterstitialAdLoaded and showInterstitialAd return false.
     */
    private JieAdTools interstitialAdLoader = null;

    @Override
    protected void createView(JiePassObject jiePassObject) {
        super.createView(jiePassObject);

        // The layout must be set before any findViewById call, including those made later in
        // setUpToolbar and initView.
        this.setContentView(R.layout.jie_ui_layout);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // setUpToolbar calls initView at its end, so this one call wires the whole view tree.
        setUpToolbar(jiePassObject);
    }

    /**
     * An IllegalStateException from the platform call is logged and swallowed, so the orientation
     * is simply left unchanged and the caller carries on.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException e) {
            JiePrint.print("發生旋轉螢幕錯誤 ");
        }
    }

    /**
     * Order matters: setUpHeaderContentViewPager reads the toolbar height, so this runs only from
     * setUpToolbar, after the toolbar is found.
     */
    protected void initView(JiePassObject jiePassObject) {
        setUpNavigation();

        setUpHeaderContentViewPager();
        setUpBodyContentViewPager();
        setUpLoadingLayout();

        setUpFooterLayout();

        setUpHeaderBannerAd();
        setUpBodyBannerAd();
    }

    private void setUpToolbar(JiePassObject jiePassObject) {
        appBarLayout = findViewById(R.id.appBarLayout);
        // Add Offset Changed Listener To AppBar
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is 0 when fully expanded and grows negative while collapsing; with a
                // scroll range of 300 px, offset -300 gives collapsed and -120 gives idle.
                if (offset == 0) {
                    appBarStatus = APPBAR_STATUS_EXPANDED;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    appBarStatus = APPBAR_STATUS_COLLAPSED;
                } else {
                    appBarStatus = APPBAR_STATUS_IDLE;
                }
            }
        });

        // Toobar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar can be null, so the up button is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set Toolbar Color
        this.setToolbarColor(JieColor.primary);

        // Runs last so the toolbar field is already set when the header pager's height is derived
        // from it.
        initView(jiePassObject);
    }

    /**
     * Despite the name, this recolors the window status bar: the translucent flag is cleared and
     * the system-bar-background flag is added because setStatusBarColor has no visible effect
     * without them.
     */
    public void setToolbarColor(@ColorInt int color) {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(color);
    }

    public int getToolbarHeight() {
        // Returns the declared layout height; this is a pixel size only when the layout gives a
        // fixed height, otherwise it is a negative MATCH_PARENT or WRAP_CONTENT constant.
        return toolbar.getLayoutParams().height;
    }

    protected int getToolbarBottomMargin() {
        // The cast holds only while the toolbar's parent is a CollapsingToolbarLayout.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        return layoutParams.bottomMargin;
    }

    protected void updateToolbarMarginBottom(int marginBottom) {
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // setMargins also zeroes the left, top and right margins, and setLayoutParams reapplies
        // the params so the new margin takes effect.
        layoutParams.setMargins(0, 0, 0, marginBottom);
        toolbar.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
            // 設定自定 SubTitle 格式
            toolbar.setSubtitleTextAppearance(this, R.style.ActionBarSubtitle);
        }
    }

    public String getSubtitle() {
        if (getSupportActionBar() != null && getSupportActionBar().getSubtitle() != null) {
            return getSupportActionBar().getSubtitle().toString();
        }
        // Callers get an empty string rather than null when there is no action bar or no subtitle.
        return "";
    }

    private void setUpNavigation() {
        drawer = findViewById(R.id.drawer_layout);

        // Posted so the navigation view and its header are wired after the current setup pass.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                NavigationView navigationView = findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(JieUIActivity.this);

                // Version TextView
                TextView versionTextView = navigationView.findViewById(R.id.versionTextView);
                // Shows the app name and version name joined by " v", for example "MyApp v1.2".
                versionTextView.setText(EvsaFenTools.getAppName() + " v" + EvsaFenTools.getAppVersionName());

                // Logo Button
                View headerView = navigationView.getHeaderView(0);
                // The logo button in the first header view opens the report page and then closes
                // the drawer.
                Button logoButton = headerView.findViewById(R.id.logoButton);
                logoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EvsaFenTools.openReport();
                        closeNavigation();
                    }
                });
            }
        });
    }

    /**
     * Not called during setup; a subclass calls it after initView to show the drawer toggle icon,
     * and syncState matches the icon to the drawer's current open or closed state.
     */
    protected void enableNavigationButton() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch starts one external action; an unmatched id performs no action, but the
        // drawer is still closed.
        if (id == R.id.nav_report) {
            EvsaFenTools.openReport();
        } else if (id == R.id.nav_star) {
            EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
        } else if (id == R.id.nav_like) {
            EvsaFenTools.openFanPage();
        } else if (id == R.id.nav_share) {
            EvsaFenTools.shareText(
                    JieResource.getString(R.string.reportURL),
                    JieResource.getString(R.string.share) + " \"" + EvsaFenTools.getAppName() + "\" "
                            + JieResource.getString(R.string.to_friends)
            );
        } else if (id == R.id.nav_app) {
            EvsaFenTools.openMoreApp();
        } else if (id == R.id.nav_reference) {
            this.openActivity(JieUIReferenceActivity.class);
        } else if (id == R.id.nav_privacy_policy) {
            EvsaFenTools.openURL("https://app-site.example/privacy_policy.html");
        }

        // The drawer is closed for every selected item, and returning true marks the item as
        // handled.
        closeNavigation();
        return true;
    }

    public void openNavigation() {
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeNavigation() {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Any exception, for example while drawer is still null, is logged and reported as closed.
     */
    public boolean isNavigetionOpen() {
        try {
            return drawer.isDrawerOpen(GravityCompat.START);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default back
        // behaviour.
        if (this.isNavigetionOpen()) {
            // If the navigation drawer is open,
            // hide the drawer.
            this.closeNavigation();
        } else {
            super.onBackPressed();
        }
    }

    private void setUpHeaderContentViewPager() {
        headerContentViewPager = findViewById(R.id.headerContentViewPager);
        // Both pagers' adapters share the activity's fragment manager and lifecycle.
        headerContentAdapter = new JieUIContentAdapter(getSupportFragmentManager(), getLifecycle());

        // The adapter is attached in a posted task, but addHeaderContent adds to the adapter
        // object directly, so content added before attachment is still shown; the height below
        // starts at the toolbar's declared height.
        headerContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                headerContentViewPager.setAdapter(headerContentAdapter);
            }
        });

        // Update header content height.
        this.updateHeaderContentHeight(this.getToolbarHeight());
    }

    protected int getHeaderContentHeight() {
        return headerContentViewPager.getLayoutParams().height;
    }

    /**
     * Adds to the current height instead of replacing it: with a current height of 168 px and
     * dpToPx(dp) returning 100, the new height is 268 px.
     */
    protected void setHeaderContentHeight(int dp) {
        this.updateHeaderContentHeight(this.getHeaderContentHeight() + EvsaFenTools.dpToPx(dp));
    }

    protected void updateHeaderContentHeight(int height) {
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
        layoutParams.height = height;
        headerContentViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Every item is appended before a single notifyDataSetChanged; any map or web item turns off
     * swiping for the whole pager, and nothing here turns it back on.
     */
    protected void addHeaderContent(JieUIContent... jieUIContents) {
        for (JieUIContent jieUIContent : jieUIContents) {
            headerContentAdapter.addContent(jieUIContent);
            if (jieUIContent instanceof JieUIMapContent || jieUIContent instanceof JieUIWebContent) {
                // Google Map、WebView 停用滑動切換頁面
                headerContentViewPager.setUserInputEnabled(false);
            }
        }
        headerContentAdapter.notifyDataSetChanged();
    }

    /**
     * Waits for work already queued on the pager, then for a further JieDelayCall delay of 0.25,
     * before calling the no-argument onComplete.
     */
    protected void addHeaderContentCompleteCallback(JieCallback callback) {
        headerContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                // 延遲一段時間之後再執行。
                JieDelayCall.delay(0.25, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject jiePassObject) {
                        callback.onComplete();
                    }
                });
            }
        });
    }

    protected void updateHeaderContentMarginBottom(int marginBottom) {
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, marginBottom);
        headerContentViewPager.setLayoutParams(layoutParams);
    }

    protected int getHeaderContentBottomMargin() {
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
        return layoutParams.bottomMargin;
    }

    private void setUpBodyContentViewPager() {
        bodyContentViewPager = findViewById(R.id.bodyContentViewPager);
        bodyContentAdapter = new JieUIContentAdapter(getSupportFragmentManager(), getLifecycle());

        bodyContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                bodyContentViewPager.setAdapter(bodyContentAdapter);
            }
        });
    }

    protected void addBodyContent(JieUIContent... jieUIContents) {
        for (JieUIContent jieUIContent : jieUIContents) {
            bodyContentAdapter.addContent(jieUIContent);
            if (jieUIContent instanceof JieUIMapContent || jieUIContent instanceof JieUIWebContent) {
                // Google Map、WebView 停用滑動切換頁面
                bodyContentViewPager.setUserInputEnabled(false);
            }
        }
        // One notification after the loop covers every item added in this call.
        bodyContentAdapter.notifyDataSetChanged();
    }

    /**
     * Same timing as the header variant, but queued on the body pager.
     */
    protected void addBodyContentCompleteCallback(JieCallback callback) {
        bodyContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                // 延遲一段時間之後再執行。
                JieDelayCall.delay(0.25, new JieCallback() {
                    @Override
                    public void onComplete(Object result, JiePassObject jiePassObject) {
                        callback.onComplete();
                    }
                });
            }
        });
    }

    public int getBodyContentHeight() {
        // Screen height minus the toolbar's height and bottom margin, for example 1920 - (168 +
        // 160) = 1592 px.
        return EvsaFenTools.getScreenHeight() - (this.getToolbarHeight() + this.getToolbarBottomMargin());
    }

    public int getVisibleItemCount(int itemHeight) {
        double height = this.getBodyContentHeight();
        // Rounds up so a partly visible item counts: 1592 px with dpToPx(itemHeight) = 144 gives
        // 11.06, so 12.
        double count = Math.ceil(height / EvsaFenTools.dpToPx(itemHeight));
        return (int) count;
    }

    /**
     * Posted so the button's layout params are changed after the current pass; the button is
     * anchored to the bottom end of the body pager or of the app bar, and a click hands the
     * clicked view to the callback.
     */
    protected void enableFloatingActionButton(boolean shouldAlignBottom, JieCallback callback) {
        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.post(new Runnable() {
            @Override
            public void run() {
                floatingActionButton.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingActionButton.getLayoutParams();
                if (shouldAlignBottom) {
                    layoutParams.setAnchorId(R.id.bodyContentViewPager);
                } else {
                    layoutParams.setAnchorId(R.id.appBarLayout);
                }
                layoutParams.anchorGravity = Gravity.BOTTOM | GravityCompat.END;
                floatingActionButton.setLayoutParams(layoutParams);
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(view);
            }
        });
    }

    /**
     * Tints only after enableFloatingActionButton has set the field; before that the call is just
     * logged.
     */
    protected void updateFloatingActionButtonColor(int color) {
        if (floatingActionButton != null) {
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            JiePrint.print("FloatingActionButton 尚未初始化！");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before the hook runs, so subclass overrides of addToolbarMenu() can
        // add items to it.
        this.menu = menu;
        this.addToolbarMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button behaves exactly like back, so it closes an open drawer first.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // The more-features title opens the drawer and one fixed title opens the hotel site screen
        // with no location; in every case clickToolbarMenu then receives the item id, which is the
        // menu size at the time the item was added.
        if (item.getGroupId() == TOOL_BAR_MENU_GROUP) {
            if (item.getTitle().equals(JieResource.getString(R.string.more_features))) {
                this.openNavigation();
            } else if (item.getTitle().equals("預訂飯店住宿")) {
                this.openHotelSiteActivity(null);
            }

            this.clickToolbarMenu(id, item.getTitle().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expands the app bar with animation, hides the loading overlay and resets the ad show time
     * before showing any loaded interstitial.
     */
    public void loadMenuInterstitialAdResult() {
        appBarLayout.setExpanded(true, true);
        this.closeLoading();
        EvsaFenTools.resetAdShowTime();
        this.showInterstitialAd();
    }

    /**
     * Empty hook called from onCreateOptionsMenu; subclasses add their items here.
     */
    protected void addToolbarMenu() {

    }

    /**
     * The first three items, added while the menu holds 0, 1 or 2 items, show as icons when there
     * is room; later items go to the overflow menu; each id equals the item's position at the time
     * it is added.
     */
    protected void addToolbarMenu(String title, int resId) {
        if (menu.size() < 3) {
            menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title)
                    .setIcon(resId)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title)
                    .setIcon(resId)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Tints the item just added, which is always at the last position.
        this.updateToolbarMenuColor(menu.size() - 1, JieColor.white);
    }

    /**
     * Posted on the app bar so the callback runs after work already queued there.
     */
    protected void addToolbarMenuComplete(JieCallback callback) {
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    protected void clickToolbarMenu(int id, String title) {

    }

    /**
     * The index is a position in the menu; the title, icon and tint are all applied in one posted
     * task.
     */
    protected void updateToolbarMenu(int index, final String title, final int drawableId) {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                menu.getItem(index).setTitle(title).setIcon(drawableId);
                // updateToolbarMenuColor
                updateToolbarMenuColor(index, JieColor.white);
            }
        });
    }

    public void updateToolbarMenuColor(int index, final @ColorInt int color) {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = menu.getItem(index).getIcon();
                // mutate keeps the tint from reaching other users of the same drawable, and
                // SRC_ATOP recolors the icon while keeping its transparency.
                icon.mutate();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    protected void removeToolbarMenu(int index) {
        // removeItem takes an item id, which for items from addToolbarMenu is the position they
        // had when added.
        menu.removeItem(index);
    }

    protected void clearToolbarMenu() {
        // Removes every item, including items outside the toolbar group.
        menu.clear();
    }

    protected String getMenuTitle(int index) {
        return menu.getItem(index).getTitle().toString();
    }

    // ============ Customize ============ //

    protected void addToolbarMoreMenu() {
        // Adds the item whose title onOptionsItemSelected matches to open the drawer.
        this.addToolbarMenu(JieResource.getString(R.string.more_features), R.drawable.ic_more_vert);
    }

    public void openHotelSiteActivity(JieLocation jieLocation) {
        this.openActivity(JieUIHotelSiteActivity.class, jieLocation);
    }

    // ================================== //

    private void setUpLoadingLayout() {
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void showLoading() {
        // Showing happens at once, while closeLoading posts the hide, so both calls are no-ops
        // before setUpLoadingLayout has run.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeLoading() {
        if (loadingLayout != null) {
            loadingLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void enableHeaderLayout(int heightInDp) {
        headerLayout = findViewById(R.id.headerLayout);

        // The toolbar bottom margin is set to the header height rather than added to it, and the
        // header pager grows by the same amount, so the header layout fits below the toolbar.
        this.updateToolbarMarginBottom(EvsaFenTools.dpToPx(heightInDp));

        this.updateHeaderContentHeight(this.getHeaderContentHeight() + EvsaFenTools.dpToPx(heightInDp));
    }

    private void setUpFooterLayout() {
        footerLayout = findViewById(R.id.footerLayout);
    }

    private void setUpHeaderBannerAd() {
        headerBannerAdLayout = findViewById(R.id.headerBannerAdLayout);
    }

    public void enableHeaderBannerAd() {
        if (EvsaFenTools.checkEnableAd()) {
            // Reserves 80 dp below the toolbar and sets the header pager's bottom margin to 80 dp;
            // disableHeaderBannerAd subtracts these again.
            this.updateToolbarMarginBottom(this.getToolbarBottomMargin() + EvsaFenTools.dpToPx(80));
            this.updateHeaderContentMarginBottom(EvsaFenTools.dpToPx(80));
            headerBannerAdLayout.post(new Runnable() {
                @Override
                public void run() {
                    JieUIDefaultAdViewHolder jieUIDefaultAdViewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));

                    // Header
                    setDefaultBannerAdViewHolder(jieUIDefaultAdViewHolder);

                    // Loads with ad code 1; a native result goes to the header hook and failures
                    // are ignored, while the default ad view is placed into the layout right away
                    // without waiting for the load.
                    jieUIDefaultAdViewHolder.loadAd(1, false, new JieResponse() {
                        @Override
                        public void onSuccess(Object jieObject, JiePassObject jiePassObject) {
                            if (jieObject instanceof JieUINativeAdViewHolder) {
                                JieUINativeAdViewHolder jieUINativeAdViewHolder = (JieUINativeAdViewHolder) jieObject;
                                setHeaderBannerAdViewHolder(jieUINativeAdViewHolder);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, JiePassObject jiePassObject) {

                        }
                    });

                    headerBannerAdLayout.removeAllViews();
                    headerBannerAdLayout.addView(jieUIDefaultAdViewHolder.itemView);
                    headerBannerAdLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            this.disableHeaderBannerAd();
        }
    }

    public void disableHeaderBannerAd() {
        // Undoes the margins only when the ad is visible, so repeated calls don't subtract 80 dp
        // twice; it then collapses the app bar.
        if (headerBannerAdLayout.getVisibility() == View.VISIBLE) {
            headerBannerAdLayout.setVisibility(View.GONE);
            this.updateToolbarMarginBottom(this.getToolbarBottomMargin() - EvsaFenTools.dpToPx(80));
            this.updateHeaderContentMarginBottom(this.getHeaderContentBottomMargin() - EvsaFenTools.dpToPx(80));
            appBarLayout.setExpanded(false);
        }
    }

    // 供 Sub-Class 覆寫 BannerAd 控制
    protected void setHeaderBannerAdViewHolder(JieUINativeAdViewHolder jieUINativeAdViewHolder) {
        this.setBannerAdViewHolder(jieUINativeAdViewHolder);
    }

    protected void setDefaultBannerAdViewHolder(final JieUIDefaultAdViewHolder jieUIDefaultAdViewHolder) {
        this.setBannerAdViewHolder(jieUIDefaultAdViewHolder);
    }

    protected void setBannerAdViewHolder(JieUIListItemViewHolder jieUIListItemViewHolder) {

    }

    private void setUpBodyBannerAd() {
        bodyBannerAdLayout = findViewById(R.id.bodyBannerAdLayout);
    }

    public void enableBodyBannerAd() {
        // Uses ad code -1; enableHeaderOrBodyBannerAd passes 0 instead when only body ads are
        // allowed.
        this.enableBodyBannerAd(-1);
    }

    public void enableBodyBannerAd(int adCode) {
        if (EvsaFenTools.checkEnableAd()) {
            final JieUIDefaultAdViewHolder jieUIDefaultAdViewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));
            // Body
            setDefaultBannerAdViewHolder(jieUIDefaultAdViewHolder);

            // Unlike the header ad, no margins change here; a native result goes to both
            // setBodyBannerAdViewHolder and setBannerAdViewHolder, and failures are logged.
            jieUIDefaultAdViewHolder.loadAd(adCode, false, new JieResponse() {
                @Override
                public void onSuccess(Object jieObject, JiePassObject jiePassObject) {
                    if (jieObject instanceof JieUINativeAdViewHolder) {
                        JieUINativeAdViewHolder jieUINativeAdViewHolder = (JieUINativeAdViewHolder) jieObject;
                        setBodyBannerAdViewHolder(jieUINativeAdViewHolder);

                        setBannerAdViewHolder(jieUINativeAdViewHolder);
                    }
                }

                @Override
                public void onFailure(String errorMsg, JiePassObject jiePassObject) {
                    JiePrint.print(errorMsg);
                }
            });

            // Posted on the body banner layout; the default view replaces any earlier ad view.
            bodyBannerAdLayout.post(new Runnable() {
                @Override
                public void run() {
                    bodyBannerAdLayout.setVisibility(View.VISIBLE);
                    bodyBannerAdLayout.removeAllViews();
                    bodyBannerAdLayout.addView(jieUIDefaultAdViewHolder.itemView);
                }
            });
        } else {
            this.disableBodyBannerAd();
        }
    }

    public void disableBodyBannerAd() {
        // Guards against being called before setUpBodyBannerAd has found the layout.
        if (bodyBannerAdLayout != null) {
            if (bodyBannerAdLayout.getVisibility() == View.VISIBLE) {
                bodyBannerAdLayout.setVisibility(View.GONE);
            }
        }
    }

    // 供 Sub-Class 覆寫 BannerAd 控制
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder jieUINativeAdViewHolder) {

    }

    public boolean enableHeaderOrBodyBannerAd() {
        // Banner 有半數機率顯示於 Header
        boolean isHeaderBannerAd = JieRandomTools.getHalFProbability();
        // When only body banners are allowed, the body ad is used whatever was drawn, yet the
        // method still returns the random draw.
        if (JieAdTools.onlyShowBodyBannerAd) {
            this.enableBodyBannerAd(0);
        } else {
            if (isHeaderBannerAd) {
                this.enableHeaderBannerAd();
            } else {
                this.enableBodyBannerAd();
            }
        }
        return isHeaderBannerAd;
    }

    public void loadInterstitialAd() {
        this.loadInterstitialAd(null);
    }

    public void loadInterstitialAd(JieResponse jieResponse) {
        // With ads disabled, no new loader is made and any earlier loader is kept; the response
        // may be null.
        if (EvsaFenTools.checkEnableAd()) {
            interstitialAdLoader = new JieAdTools();
            interstitialAdLoader.loadInterstitialAd(jieResponse);
        }
    }

    public boolean isInterstitialAdLoaded() {
        if (interstitialAdLoader != null) {
            return interstitialAdLoader.isInterstitialAdLoaded();
        }
        return false;
    }

    public boolean showInterstitialAd() {
        return this.showInterstitialAd(null);
    }

    public boolean showInterstitialAd(JieCallback jieCallback) {
        // Returns false when ads are disabled or nothing was ever loaded; otherwise returns the
        // loader's own result.
        if (EvsaFenTools.checkEnableAd()) {
            if (interstitialAdLoader != null) {
                return interstitialAdLoader.showInterstitialAd(jieCallback);
            }
        }
        return false;
    }
}
