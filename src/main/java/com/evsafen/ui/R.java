package com.evsafen.ui;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int amber = 0x7f05001b;
        public static final int amberDark = 0x7f05001c;
        public static final int amberLight = 0x7f05001d;
        public static final int black = 0x7f050024;
        public static final int blue = 0x7f050025;
        public static final int blueDark = 0x7f050026;
        public static final int blueGrey = 0x7f050027;
        public static final int blueGreyDark = 0x7f050028;
        public static final int blueGreyLight = 0x7f050029;
        public static final int blueLight = 0x7f05002a;
        public static final int brown = 0x7f050031;
        public static final int brownDark = 0x7f050032;
        public static final int brownLight = 0x7f050033;
        public static final int colorAccent = 0x7f050040;
        public static final int colorAdBackground = 0x7f050041;
        public static final int colorPrimary = 0x7f050042;
        public static final int colorPrimaryDark = 0x7f050043;
        public static final int cyan = 0x7f05004f;
        public static final int cyanDark = 0x7f050050;
        public static final int cyanLight = 0x7f050051;
        public static final int deepOrange = 0x7f050052;
        public static final int deepOrangeDark = 0x7f050053;
        public static final int deepOrangeLight = 0x7f050054;
        public static final int deepPleLight = 0x7f050055;
        public static final int deepPurple = 0x7f050056;
        public static final int deepPurpleDark = 0x7f050057;
        public static final int gray = 0x7f050086;
        public static final int grayDark = 0x7f050087;
        public static final int grayLight = 0x7f050088;
        public static final int green = 0x7f050089;
        public static final int greenDark = 0x7f05008a;
        public static final int greenLight = 0x7f05008b;
        public static final int indigo = 0x7f05008e;
        public static final int indigoDark = 0x7f05008f;
        public static final int indigoLlight = 0x7f050090;
        public static final int lightBlue = 0x7f050091;
        public static final int lightBlueDark = 0x7f050092;
        public static final int lightBlueLight = 0x7f050093;
        public static final int lightGreen = 0x7f050094;
        public static final int lightGreenDark = 0x7f050095;
        public static final int lightGreenLight = 0x7f050096;
        public static final int lime = 0x7f050097;
        public static final int limeDark = 0x7f050098;
        public static final int limeLight = 0x7f050099;
        public static final int orange = 0x7f0503d6;
        public static final int orangeDark = 0x7f0503d7;
        public static final int orangeLight = 0x7f0503d8;
        public static final int pink = 0x7f0503d9;
        public static final int pinkDark = 0x7f0503da;
        public static final int pinkLight = 0x7f0503db;
        public static final int purple = 0x7f0503ea;
        public static final int purpleDark = 0x7f0503eb;
        public static final int purpleLight = 0x7f0503ec;
        public static final int red = 0x7f0503ed;
        public static final int redDark = 0x7f0503ee;
        public static final int redLight = 0x7f0503ef;
        public static final int teal = 0x7f0503fc;
        public static final int tealDark = 0x7f0503fd;
        public static final int tealLight = 0x7f0503fe;
        public static final int transparent = 0x7f050401;
        public static final int white = 0x7f050403;
        public static final int yellow = 0x7f050404;
        public static final int yellowDark = 0x7f050405;
        public static final int yellowLight = 0x7f050406;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_logo = 0x7f07007b;
        public static final int ic_ad = 0x7f0700a2;
        public static final int ic_android = 0x7f0700a3;
        public static final int ic_arrow_right = 0x7f0700a5;
        public static final int ic_bike = 0x7f0700a6;
        public static final int ic_bug_report = 0x7f0700a7;
        public static final int ic_bus = 0x7f0700a8;
        public static final int ic_cancel = 0x7f0700af;
        public static final int ic_close = 0x7f0700b2;
        public static final int ic_coupon = 0x7f0700b3;
        public static final int ic_date = 0x7f0700b4;
        public static final int ic_delete = 0x7f0700b5;
        public static final int ic_directions = 0x7f0700b6;
        public static final int ic_error = 0x7f0700b7;
        public static final int ic_favorite = 0x7f0700ba;
        public static final int ic_favorite_border = 0x7f0700bb;
        public static final int ic_fb_like = 0x7f0700bc;
        public static final int ic_ferry = 0x7f0700bd;
        public static final int ic_flight = 0x7f0700be;
        public static final int ic_get_app = 0x7f0700c1;
        public static final int ic_history = 0x7f0700c2;
        public static final int ic_hotel = 0x7f0700c3;
        public static final int ic_hotel_site_agoda = 0x7f0700c4;
        public static final int ic_hotel_site_booking = 0x7f0700c5;
        public static final int ic_hotel_site_hotelscombined = 0x7f0700c6;
        public static final int ic_hotel_site_klook = 0x7f0700c7;
        public static final int ic_info = 0x7f0700c8;
        public static final int ic_instagram = 0x7f0700c9;
        public static final int ic_link = 0x7f0700cb;
        public static final int ic_map = 0x7f0700cf;
        public static final int ic_more = 0x7f0700d0;
        public static final int ic_more_vert = 0x7f0700d1;
        public static final int ic_my_location = 0x7f0700d7;
        public static final int ic_near_me = 0x7f0700d8;
        public static final int ic_phone = 0x7f0700dc;
        public static final int ic_place = 0x7f0700dd;
        public static final int ic_play_circle = 0x7f0700de;
        public static final int ic_public = 0x7f0700df;
        public static final int ic_refresh = 0x7f0700e0;
        public static final int ic_reorder = 0x7f0700e1;
        public static final int ic_restaurant = 0x7f0700e2;
        public static final int ic_route = 0x7f0700e3;
        public static final int ic_search = 0x7f0700e4;
        public static final int ic_settings = 0x7f0700e6;
        public static final int ic_share = 0x7f0700e7;
        public static final int ic_sort = 0x7f0700e9;
        public static final int ic_star = 0x7f0700ea;
        public static final int ic_streetview = 0x7f0700eb;
        public static final int ic_subway = 0x7f0700ec;
        public static final int ic_swap_arrows = 0x7f0700ed;
        public static final int ic_time = 0x7f0700ee;
        public static final int ic_touch_app = 0x7f0700ef;
        public static final int ic_train = 0x7f0700f0;
        public static final int ic_transfer = 0x7f0700f1;
        public static final int ic_transform = 0x7f0700f2;
        public static final int ic_up_down_arrows = 0x7f0700f3;
        public static final int ic_update = 0x7f0700f4;
        public static final int ic_walk = 0x7f0700f5;
        public static final int ic_weather_cloud_sun = 0x7f0700f6;
        public static final int ic_weather_cloudy = 0x7f0700f7;
        public static final int ic_weather_cloudy_sun = 0x7f0700f8;
        public static final int ic_weather_rain = 0x7f0700f9;
        public static final int ic_weather_rain_sun = 0x7f0700fa;
        public static final int ic_weather_rain_umbrella = 0x7f0700fb;
        public static final int ic_weather_sunny = 0x7f0700fc;
        public static final int jie_ui_app_logo = 0x7f0700fd;
        public static final int jie_ui_drawer_header_bg = 0x7f0700fe;
        public static final int jie_ui_map_header_bg = 0x7f0700ff;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adLayout = 0x7f080048;
        public static final int appBarLayout = 0x7f080056;
        public static final int arrowImageView = 0x7f080058;
        public static final int arrowLayout = 0x7f080059;
        public static final int bodyBannerAdLayout = 0x7f08006d;
        public static final int bodyContentViewPager = 0x7f08006e;
        public static final int bottomLayout = 0x7f080070;
        public static final int bottomMediaLayot = 0x7f080071;
        public static final int bottomMediaView = 0x7f080072;
        public static final int bottomSpaceLayout = 0x7f080073;
        public static final int collapsingToolbarLayout = 0x7f080097;
        public static final int contentLayout = 0x7f08009d;
        public static final int contentLoadingProgressBar = 0x7f08009e;
        public static final int coordinatorLayout = 0x7f0800a3;
        public static final int dateImageView = 0x7f0800ac;
        public static final int dateLayout = 0x7f0800ad;
        public static final int dateTextView = 0x7f0800ae;
        public static final int dateTimeLayout = 0x7f0800af;
        public static final int defaultLayout = 0x7f0800b5;
        public static final int descLayout = 0x7f0800b9;
        public static final int descTextView = 0x7f0800ba;
        public static final int dirImageView = 0x7f0800c2;
        public static final int directionsTextView = 0x7f0800c4;
        public static final int drawer_layout = 0x7f0800d2;
        public static final int editImageView = 0x7f0800d9;
        public static final int editLayout = 0x7f0800da;
        public static final int fab = 0x7f0800e9;
        public static final int footerLayout = 0x7f0800f8;
        public static final int fromBgCircleLayout = 0x7f0800fb;
        public static final int fromCircleLayout = 0x7f0800fc;
        public static final int fromLabelTextView = 0x7f0800fd;
        public static final int fromTextView = 0x7f0800fe;
        public static final int headerBannerAdLayout = 0x7f080109;
        public static final int headerContentViewPager = 0x7f08010a;
        public static final int headerLayout = 0x7f08010b;
        public static final int iconImageLayout = 0x7f080117;
        public static final int iconImageView = 0x7f080118;
        public static final int iconLayout = 0x7f080119;
        public static final int imageLayout = 0x7f080120;
        public static final int imageView = 0x7f080121;
        public static final int itemLayout = 0x7f080129;
        public static final int lineLayout = 0x7f080135;
        public static final int lineTextView = 0x7f080136;
        public static final int loadingLayout = 0x7f08013a;
        public static final int locationImageView = 0x7f08013b;
        public static final int locationLayout = 0x7f08013c;
        public static final int locationTextView = 0x7f08013d;
        public static final int logoButton = 0x7f08013e;
        public static final int logoImageView = 0x7f08013f;
        public static final int mapFragment = 0x7f080141;
        public static final int mapLayout = 0x7f080142;
        public static final int menuLayout = 0x7f08015d;
        public static final int nativeAdLayout = 0x7f08017f;
        public static final int nav_app = 0x7f080180;
        public static final int nav_like = 0x7f080181;
        public static final int nav_privacy_policy = 0x7f080182;
        public static final int nav_reference = 0x7f080183;
        public static final int nav_report = 0x7f080184;
        public static final int nav_share = 0x7f080185;
        public static final int nav_star = 0x7f080186;
        public static final int nav_view = 0x7f080187;
        public static final int progressBar = 0x7f0801ce;
        public static final int queryFromToLayout = 0x7f0801d1;
        public static final int rainBgCircleLayout = 0x7f0801d3;
        public static final int rainCircleLayout = 0x7f0801d4;
        public static final int rainLabelTextView = 0x7f0801d5;
        public static final int rainTextView = 0x7f0801d6;
        public static final int recyclerLayout = 0x7f0801d9;
        public static final int recyclerView = 0x7f0801da;
        public static final int searchLayout = 0x7f0801ef;
        public static final int searchView = 0x7f0801f0;
        public static final int sendTextView = 0x7f0801fe;
        public static final int tabLayout = 0x7f080227;
        public static final int tagTextView = 0x7f080229;
        public static final int temperatureBgCircleLayout = 0x7f080237;
        public static final int temperatureCircleLayout = 0x7f080238;
        public static final int temperatureTextView = 0x7f080239;
        public static final int textLayout = 0x7f080240;
        public static final int timeImageView = 0x7f08024f;
        public static final int timeLayout = 0x7f080250;
        public static final int timeTextView = 0x7f080251;
        public static final int tipsTextView = 0x7f080252;
        public static final int titleDescLayout = 0x7f080254;
        public static final int titleLayout = 0x7f080256;
        public static final int titleTextView = 0x7f080257;
        public static final int toBgCircleLayout = 0x7f080259;
        public static final int toCircleLayout = 0x7f08025a;
        public static final int toLabelTextView = 0x7f08025b;
        public static final int toTextView = 0x7f08025c;
        public static final int toolbar = 0x7f08025e;
        public static final int topMediaLayot = 0x7f080260;
        public static final int topMediaView = 0x7f080261;
        public static final int topSpaceLayout = 0x7f080263;
        public static final int uiLayout = 0x7f080271;
        public static final int uiVersionTextView = 0x7f080272;
        public static final int valueLayout = 0x7f080278;
        public static final int valueTextView = 0x7f080279;
        public static final int versionTextView = 0x7f08027a;
        public static final int weatherImageView = 0x7f080286;
        public static final int weatherLayout = 0x7f080287;
        public static final int weatherTipsTextView = 0x7f080288;
        public static final int webLayout = 0x7f080289;

        private id() {
        }
    }

    public static final class layout {
        public static final int jie_ui_layout = 0x7f0b0033;
        public static final int jie_ui_layout_ad = 0x7f0b0034;
        public static final int jie_ui_layout_appbar = 0x7f0b0035;
        public static final int jie_ui_layout_default = 0x7f0b0036;
        public static final int jie_ui_layout_directions_button = 0x7f0b0037;
        public static final int jie_ui_layout_drawer = 0x7f0b0038;
        public static final int jie_ui_layout_drawer_header = 0x7f0b0039;
        public static final int jie_ui_layout_header = 0x7f0b003a;
        public static final int jie_ui_layout_image = 0x7f0b003b;
        public static final int jie_ui_layout_list_item = 0x7f0b003c;
        public static final int jie_ui_layout_loading = 0x7f0b003d;
        public static final int jie_ui_layout_loading_footer = 0x7f0b003e;
        public static final int jie_ui_layout_map = 0x7f0b003f;
        public static final int jie_ui_layout_menu = 0x7f0b0040;
        public static final int jie_ui_layout_native_ad = 0x7f0b0041;
        public static final int jie_ui_layout_query_from_to = 0x7f0b0042;
        public static final int jie_ui_layout_recycler = 0x7f0b0043;
        public static final int jie_ui_layout_reference_info = 0x7f0b0044;
        public static final int jie_ui_layout_reference_list_item = 0x7f0b0045;
        public static final int jie_ui_layout_status_footer = 0x7f0b0046;
        public static final int jie_ui_layout_web = 0x7f0b0047;
        public static final int jie_weather_layout_content = 0x7f0b0048;

        private layout() {
        }
    }

    public static final class menu {
        public static final int jie_ui_menu_drawer = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int HWBannerId = 0x7f110000;
        public static final int HWInterstitialId = 0x7f110001;
        public static final int HWNativeId = 0x7f110002;
        public static final int JieUIVersion = 0x7f110003;
        public static final int adAppId = 0x7f11001f;
        public static final int appName = 0x7f110023;
        public static final int bannerId = 0x7f110025;
        public static final int bug_report = 0x7f11002b;
        public static final int cancel = 0x7f110033;
        public static final int configURL = 0x7f11004a;
        public static final int default_ad_desc = 0x7f11004d;
        public static final int feedback = 0x7f110056;
        public static final int install = 0x7f110059;
        public static final int interstitialId = 0x7f11005a;
        public static final int like_us = 0x7f11005e;
        public static final int loading = 0x7f11005f;
        public static final int more_apps = 0x7f110087;
        public static final int more_features = 0x7f110088;
        public static final int more_features_desc = 0x7f110089;
        public static final int nativeId = 0x7f1100cc;
        public static final int navigation_drawer_close = 0x7f1100d2;
        public static final int navigation_drawer_open = 0x7f1100d3;
        public static final int ok = 0x7f1100df;
        public static final int open = 0x7f1100e0;
        public static final int privacy_policy = 0x7f1100e8;
        public static final int quit = 0x7f1100e9;
        public static final int quit_bug_report = 0x7f1100ea;
        public static final int quit_rate_us = 0x7f1100eb;
        public static final int quitting = 0x7f1100ec;
        public static final int rate_us = 0x7f1100ed;
        public static final int reference = 0x7f1100ee;
        public static final int reference_sources = 0x7f1100ef;
        public static final int reportURL = 0x7f1100f0;
        public static final int share = 0x7f1100fc;
        public static final int share_this_app = 0x7f1100fd;
        public static final int showAdTimeInterval = 0x7f1100fe;
        public static final int social_media = 0x7f110101;
        public static final int to_friends = 0x7f110103;
        public static final int vponBannerId = 0x7f110104;
        public static final int vponInterstitialId = 0x7f110105;
        public static final int vponNativeId = 0x7f110106;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionBarSubtitle = 0x7f120000;
        public static final int AppTheme = 0x7f12000c;
        public static final int AppTheme_AppBarOverlay = 0x7f12000d;
        public static final int AppTheme_BrandedLaunch = 0x7f12000e;
        public static final int AppTheme_NoActionBar = 0x7f12000f;
        public static final int AppTheme_PopupOverlay = 0x7f120010;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f140006;

        private xml() {
        }
    }
}
