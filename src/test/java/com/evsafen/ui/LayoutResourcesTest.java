/*
 * Inflates each layout the UI code loads, inside a plain FragmentActivity with the app theme
 * applied. It checks that every id the code looks up exists with the expected view class and,
 * where the code relies on it, the expected LayoutParams type. find() and params() are the shared
 * assertion helpers; find returns the cast view so checks can continue inside nested groups.
 * listItem and defaultLayout hold the row and empty-state checks that several layouts reuse. One
 * test measures rows to guard against height collapse, and the map layout is hosted in a real
 * fragment so its nested map fragment gets created.
 */
package com.evsafen.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 程式載入的每個 layout：找得到程式查找的每個 id，且為程式轉型的類別 (LayoutParams 為父層的型別)
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutResourcesTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed; the theme set afterwards applies to the inflation
        // each test then does through this activity's context.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_NoActionBar);
    }

    private View inflate(int layout) {
        // Inflating with a null parent leaves the root without layout params, so tests that check
        // a root's params inflate into a container instead.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    private static <T> T find(View parent, int id, Class<T> type) {
        View view = parent.findViewById(id);
        // The resource entry name is the failure message, so a missing id is reported by name
        // rather than by its number.
        assertNotNull(parent.getResources().getResourceEntryName(id), view);
        // isInstance also accepts subclasses, so a view of a more specific type still passes.
        assertTrue(parent.getResources().getResourceEntryName(id) + " is " + view.getClass(), type.isInstance(view));
        return type.cast(view);
    }

    private static void params(View view, Class<?> type) {
        // A child's params are created by its parent during inflation, so their class shows which
        // kind of layout encloses the view.
        assertTrue(view.getLayoutParams().getClass() + "", type.isInstance(view.getLayoutParams()));
    }

    @Test
    public void mainLayout() {
        View root = inflate(R.layout.jie_ui_layout);
        find(root, R.id.drawer_layout, DrawerLayout.class);
        find(root, R.id.coordinatorLayout, CoordinatorLayout.class);
        // AppBarLayout must sit directly inside the CoordinatorLayout.
        params(find(root, R.id.appBarLayout, AppBarLayout.class), CoordinatorLayout.LayoutParams.class);
        Toolbar toolbar = find(root, R.id.toolbar, Toolbar.class);
        // The toolbar and the header pager both sit directly inside the CollapsingToolbarLayout.
        params(toolbar, CollapsingToolbarLayout.LayoutParams.class);
        // A positive height means a fixed size; match_parent (-1) and wrap_content (-2) are both
        // negative and would fail.
        assertTrue(toolbar.getLayoutParams().height > 0);
        params(find(root, R.id.headerContentViewPager, ViewPager2.class), CollapsingToolbarLayout.LayoutParams.class);
        find(root, R.id.bodyContentViewPager, ViewPager2.class);
        FloatingActionButton fab = find(root, R.id.fab, FloatingActionButton.class);
        params(fab, CoordinatorLayout.LayoutParams.class);
        // The FAB, loading view, footer and both banner slots start GONE, so they stay hidden
        // until code shows them.
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.GONE, find(root, R.id.loadingLayout, RelativeLayout.class).getVisibility());
        find(root, R.id.headerLayout, LinearLayout.class);
        assertEquals(View.GONE, find(root, R.id.footerLayout, LinearLayout.class).getVisibility());
        assertEquals(View.GONE, find(root, R.id.headerBannerAdLayout, RelativeLayout.class).getVisibility());
        assertEquals(View.GONE, find(root, R.id.bodyBannerAdLayout, RelativeLayout.class).getVisibility());
        TabLayout tabLayout = find(root, R.id.tabLayout, TabLayout.class);
        assertTrue(tabLayout.getLayoutParams().height > 0);
        RelativeLayout searchLayout = find(root, R.id.searchLayout, RelativeLayout.class);
        assertTrue(searchLayout.getLayoutParams().height > 0);
        find(searchLayout, R.id.searchView, SearchView.class);

        NavigationView navigationView = find(root, R.id.nav_view, NavigationView.class);
        // getHeaderView(0) is the first header inflated into the navigation view; the logo and
        // version lookups run inside it.
        View header = navigationView.getHeaderView(0);
        find(header, R.id.logoButton, Button.class);
        find(header, R.id.versionTextView, TextView.class);
        // Each drawer menu id the code handles must be present in the inflated menu.
        for (int id : new int[]{R.id.nav_report, R.id.nav_star, R.id.nav_like, R.id.nav_share, R.id.nav_app, R.id.nav_reference, R.id.nav_privacy_policy}) {
            assertNotNull(navigationView.getMenu().findItem(id));
        }
    }

    /**
     * Checks the row structure shared by several layouts: contentLayout nested in itemLayout with
     * tag, icon, text, edit and line groups, and the value text starting GONE. withAdLayout is
     * false for the native ad layout, which is checked without an adLayout slot.
     */
    private static void listItem(View root, boolean withAdLayout) {
        RelativeLayout itemLayout = find(root, R.id.itemLayout, RelativeLayout.class);
        RelativeLayout contentLayout = find(itemLayout, R.id.contentLayout, RelativeLayout.class);
        find(contentLayout, R.id.tagTextView, TextView.class);
        RelativeLayout iconLayout = find(contentLayout, R.id.iconLayout, RelativeLayout.class);
        params(iconLayout, RelativeLayout.LayoutParams.class);
        RelativeLayout iconImageLayout = find(iconLayout, R.id.iconImageLayout, RelativeLayout.class);
        find(iconImageLayout, R.id.imageView, ImageView.class);
        RelativeLayout textLayout = find(contentLayout, R.id.textLayout, RelativeLayout.class);
        find(textLayout, R.id.titleTextView, TextView.class);
        find(textLayout, R.id.descTextView, TextView.class);
        assertEquals(View.GONE, find(textLayout, R.id.valueTextView, TextView.class).getVisibility());
        find(textLayout, R.id.arrowImageView, ImageView.class);
        RelativeLayout editLayout = find(contentLayout, R.id.editLayout, RelativeLayout.class);
        find(editLayout, R.id.editImageView, ImageView.class);
        find(contentLayout, R.id.lineLayout, RelativeLayout.class);
        if (withAdLayout) {
            // adLayout is looked up in itemLayout rather than contentLayout, and it stays hidden
            // until an ad is placed.
            assertEquals(View.GONE, find(itemLayout, R.id.adLayout, RelativeLayout.class).getVisibility());
        }
    }

    @Test
    public void listItems() {
        listItem(inflate(R.layout.jie_ui_layout_list_item), true);
        listItem(inflate(R.layout.jie_ui_layout_reference_list_item), true);

        View nativeAd = inflate(R.layout.jie_ui_layout_native_ad);
        // The native ad layout's root is itself a NativeAdView, so it can serve as the ad
        // container directly.
        assertTrue(nativeAd instanceof NativeAdView);
        listItem(nativeAd, false);
        // Two media slots, top and bottom, each wrap one MediaView.
        LinearLayout top = find(nativeAd, R.id.topMediaLayot, LinearLayout.class);
        find(top, R.id.topMediaView, MediaView.class);
        LinearLayout bottom = find(nativeAd, R.id.bottomMediaLayot, LinearLayout.class);
        find(bottom, R.id.bottomMediaView, MediaView.class);
    }

    /** Banner 廣告列放入 wrap_content 的 bodyBannerAdLayout 時不可撐滿可用高度 (否則 Body 列表高度為 0) */
    @Test
    public void listItemWrapsItsHeight() {
        // available is the AT_MOST height bound; with 2000 each row must measure under 2000 / 4 =
        // 500 pixels.
        int available = 2000;
        for (int layout : new int[]{R.layout.jie_ui_layout_list_item, R.layout.jie_ui_layout_reference_list_item, R.layout.jie_ui_layout_native_ad}) {
            View item = inflate(layout);
            ((TextView) item.findViewById(R.id.valueTextView)).setVisibility(View.VISIBLE);
            ((TextView) item.findViewById(R.id.titleTextView)).setText("標題");
            // Width is fixed at 720 EXACTLY, while height uses AT_MOST, the mode a wrap_content
            // parent passes; a row that fills its bound would measure 2000 and fail.
            item.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST));
            assertTrue(item.getMeasuredHeight() + "", item.getMeasuredHeight() < available / 4);
        }
    }

    /**
     * Checks the empty-state block shared by the recycler and web layouts: hidden by default, with
     * icon group, image and title, and a description whose params show it sits in a LinearLayout.
     */
    private static void defaultLayout(View root) {
        RelativeLayout defaultLayout = find(root, R.id.defaultLayout, RelativeLayout.class);
        assertEquals(View.GONE, defaultLayout.getVisibility());
        find(defaultLayout, R.id.iconImageLayout, RelativeLayout.class);
        find(defaultLayout, R.id.imageView, ImageView.class);
        find(defaultLayout, R.id.titleTextView, TextView.class);
        params(find(defaultLayout, R.id.descTextView, TextView.class), LinearLayout.LayoutParams.class);
    }

    @Test
    public void contentLayouts() {
        // Inflating into this container without attaching gives each root RelativeLayout params,
        // so the match_parent check at the end has params to read.
        ViewGroup container = new RelativeLayout(activity);

        View recycler = LayoutInflater.from(activity).inflate(R.layout.jie_ui_layout_recycler, container, false);
        find(recycler, R.id.recyclerView, RecyclerView.class);
        defaultLayout(recycler);

        View web = LayoutInflater.from(activity).inflate(R.layout.jie_ui_layout_web, container, false);
        find(web, R.id.webLayout, RelativeLayout.class);
        defaultLayout(web);

        View header = LayoutInflater.from(activity).inflate(R.layout.jie_ui_layout_header, container, false);
        RelativeLayout headerLayout = find(header, R.id.headerLayout, RelativeLayout.class);
        // Here contentLayout is a LinearLayout, unlike the RelativeLayout in the list rows, so the
        // expected class depends on the layout.
        find(header, R.id.contentLayout, LinearLayout.class);
        find(header, R.id.iconImageLayout, RelativeLayout.class);
        find(headerLayout, R.id.imageView, ImageView.class);
        find(headerLayout, R.id.titleTextView, TextView.class);
        find(headerLayout, R.id.descTextView, TextView.class);

        // The image layout is inflated without a parent, so only its child's params are checked
        // and it is left out of the final loop.
        View image = inflate(R.layout.jie_ui_layout_image);
        params(find(image, R.id.imageView, ImageView.class), RelativeLayout.LayoutParams.class);

        View queryFromTo = LayoutInflater.from(activity).inflate(R.layout.jie_ui_layout_query_from_to, container, false);
        assertTrue(queryFromTo instanceof RelativeLayout);
        for (int id : new int[]{R.id.fromBgCircleLayout, R.id.fromCircleLayout, R.id.toBgCircleLayout, R.id.toCircleLayout, R.id.dateTimeLayout}) {
            find(queryFromTo, id, RelativeLayout.class);
        }
        for (int id : new int[]{R.id.tipsTextView, R.id.fromTextView, R.id.fromLabelTextView, R.id.toTextView, R.id.toLabelTextView, R.id.descTextView}) {
            find(queryFromTo, id, TextView.class);
        }
        find(queryFromTo, R.id.arrowImageView, ImageView.class);
        // dateTimeLayout is found as a plain View first, so the date and time groups are searched
        // only inside it.
        LinearLayout dateLayout = find(find(queryFromTo, R.id.dateTimeLayout, View.class), R.id.dateLayout, LinearLayout.class);
        LinearLayout timeLayout = find(find(queryFromTo, R.id.dateTimeLayout, View.class), R.id.timeLayout, LinearLayout.class);
        find(dateLayout, R.id.dateImageView, ImageView.class);
        find(dateLayout, R.id.dateTextView, TextView.class);
        find(timeLayout, R.id.timeImageView, ImageView.class);
        find(timeLayout, R.id.timeTextView, TextView.class);

        View weather = LayoutInflater.from(activity).inflate(R.layout.jie_weather_layout_content, container, false);
        assertTrue(weather instanceof RelativeLayout);
        for (int id : new int[]{R.id.temperatureBgCircleLayout, R.id.temperatureCircleLayout, R.id.rainBgCircleLayout, R.id.rainCircleLayout}) {
            find(weather, id, RelativeLayout.class);
        }
        find(weather, R.id.locationLayout, LinearLayout.class);
        find(weather, R.id.locationImageView, ImageView.class);
        find(weather, R.id.weatherImageView, ImageView.class);
        for (int id : new int[]{R.id.temperatureTextView, R.id.rainTextView, R.id.locationTextView, R.id.dateTextView, R.id.weatherTipsTextView, R.id.rainLabelTextView}) {
            find(weather, id, TextView.class);
        }

        // The flight detail layout and its ids come from the airport module's own R class.
        View flightDetail = LayoutInflater.from(activity).inflate(com.evsafen.airport.R.layout.jie_airport_layout_flight_detail, container, false);
        for (int id : new int[]{com.evsafen.airport.R.id.dateTimeTextView, com.evsafen.airport.R.id.terminalLabelTextView,
                com.evsafen.airport.R.id.terminalTextView, com.evsafen.airport.R.id.checkInCounterLabelTextView,
                com.evsafen.airport.R.id.checkInCounterTextView, com.evsafen.airport.R.id.boardingGateLabelTextView,
                com.evsafen.airport.R.id.boardingGateTextView}) {
            find(flightDetail, id, TextView.class);
        }

        // 每個 ViewPager2 頁面都須 match_parent
        for (View page : new View[]{recycler, web, header, queryFromTo, weather, flightDetail}) {
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getLayoutParams().height);
        }
    }

    @Test
    public void footers() {
        View statusFooter = inflate(R.layout.jie_ui_layout_status_footer);
        assertTrue(statusFooter instanceof RelativeLayout);
        find(statusFooter, R.id.descTextView, TextView.class);
        find(statusFooter, R.id.valueTextView, TextView.class);
        assertTrue(inflate(R.layout.jie_ui_layout_loading_footer) instanceof RelativeLayout);
        assertNotNull(inflate(R.layout.jie_ui_layout_reference_info));
    }

    /** 地圖 layout 於 Fragment 中載入，SupportMapFragment 成為其子 Fragment (同 JieUIMapContent) */
    public static class MapFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflating in onCreateView lets the map fragment declared in the layout be added to
            // this fragment's child manager.
            return inflater.inflate(R.layout.jie_ui_layout_map, container, false);
        }
    }

    @Test
    public void mapLayout() {
        MapFragment fragment = new MapFragment();
        // commitNow runs the transaction at once, so the child fragment can be looked up on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.mapFragment) instanceof SupportMapFragment);
    }
}
