package iptv.groza.com.ua;

public final class R {
    private R() {}

    public static final class animator {
        public static int focus_scale_103 = 2130837507;
        public static int groza_btn_dialog_focus_anim = 2130837514;

        private animator() {}
    }

    public static final class color {
        public static int background_gradient_end = 2131099679;
        public static int background_gradient_start = 2131099680;
        public static int chip_text = 2131099697;
        public static int default_background = 2131099698;
        public static int fastlane_background = 2131099750;
        public static int search_opaque = 2131100475;
        public static int selected_background = 2131100480;

        private color() {}
    }

    public static final class dimen {
        public static int groza_panel_radius = 2131165366;
        public static int groza_row_radius = 2131165367;

        private dimen() {}
    }

    public static final class drawable {
        public static int app_icon_your_company = 2131230839;
        public static int banner_groza_iptv = 2131230842;
        public static int bg_badge = 2131230843;
        public static int bg_badge_round = 2131230844;
        public static int bg_channel_icon = 2131230845;
        public static int bg_channel_icon_container = 2131230846;
        public static int bg_channel_item_selector = 2131230847;
        public static int bg_channel_letter_badge = 2131230848;
        public static int bg_channel_row_default = 2131230849;
        public static int bg_channel_row_focused = 2131230850;
        public static int bg_channel_row_selected = 2131230851;
        public static int bg_channel_row_selector = 2131230852;
        public static int bg_channel_row_states = 2131230853;
        public static int bg_channels_panel = 2131230854;
        public static int bg_chip = 2131230855;
        public static int bg_chip_default = 2131230856;
        public static int bg_chip_focused = 2131230857;
        public static int bg_chip_selected = 2131230858;
        public static int bg_chip_selector = 2131230859;
        public static int bg_chip_states = 2131230860;
        public static int bg_chip_transition_default_focused = 2131230861;
        public static int bg_chip_transition_default_selected = 2131230862;
        public static int bg_circle_icon = 2131230863;
        public static int bg_corner_badge = 2131230864;
        public static int bg_dialog_premium_groza = 2131230865;
        public static int bg_filter_chip = 2131230866;
        public static int bg_groza_login_backdrop = 2131230867;
        public static int bg_groza_login_btn_primary = 2131230868;
        public static int bg_groza_login_card = 2131230869;
        public static int bg_groza_login_input = 2131230870;
        public static int bg_icon_holder = 2131230871;
        public static int bg_logo_badge = 2131230872;
        public static int bg_logo_container = 2131230873;
        public static int bg_logo_holder = 2131230874;
        public static int bg_osd_overlay = 2131230875;
        public static int bg_osd_pill = 2131230876;
        public static int bg_row_transition_default_focused = 2131230877;
        public static int bg_row_transition_default_selected = 2131230878;
        public static int default_background = 2131230887;
        public static int groza_btn_dialog_focused = 2131230974;
        public static int groza_btn_dialog_normal = 2131230975;
        public static int groza_btn_dialog_selector = 2131230976;
        public static int groza_iptv_banner = 2131230977;
        public static int groza_iptv_banner_320x180 = 2131230978;
        public static int ic_close = 2131230988;
        public static int ic_launcher_background = 2131230990;
        public static int ic_launcher_background_premium = 2131230991;
        public static int ic_launcher_foreground = 2131230992;
        public static int ic_launcher_foreground_premium = 2131230993;
        public static int ic_launcher_foreground_premium_small = 2131230994;
        public static int ic_launcher_logo = 2131230995;
        public static int ic_launcher_monochrome = 2131230996;
        public static int ic_list = 2131230997;
        public static int ic_osd_buffer = 2131231005;
        public static int ic_osd_tv = 2131231006;
        public static int ic_osd_volume = 2131231007;
        public static int ic_pause = 2131231008;
        public static int ic_play = 2131231009;
        public static int ic_reload = 2131231010;
        public static int ic_star_off = 2131231012;
        public static int ic_star_on = 2131231013;
        public static int ic_tv = 2131231014;
        public static int movie = 2131231087;
        public static int progress_premium = 2131231139;
        public static int tv_banner = 2131231143;

        private drawable() {}
    }

    public static final class id {
        public static int btnAll = 2131427454;
        public static int btnClose = 2131427455;
        public static int btnExit = 2131427456;
        public static int btnExitNo = 2131427457;
        public static int btnExitYes = 2131427458;
        public static int btnFav = 2131427459;
        public static int btnLogin = 2131427460;
        public static int btnRecent = 2131427461;
        public static int btnRetry = 2131427462;
        public static int btnSkip = 2131427463;
        public static int btn_update_cancel = 2131427464;
        public static int btn_update_now = 2131427465;
        public static int channelPanel = 2131427482;
        public static int chip_default = 2131427485;
        public static int chip_focused = 2131427486;
        public static int chip_selected = 2131427487;
        public static int contentRoot = 2131427504;
        public static int cornerIndicatorBar = 2131427517;
        public static int cornerIndicatorIcon = 2131427518;
        public static int cornerIndicatorLabel = 2131427519;
        public static int cornerIndicatorRoot = 2131427520;
        public static int details_fragment = 2131427544;
        public static int drawerRoot = 2131427571;
        public static int epgPanelList = 2131427588;
        public static int epgPanelRoot = 2131427589;
        public static int epgPanelScroll = 2131427590;
        public static int epgPanelSubtitle = 2131427591;
        public static int epgPanelTitle = 2131427592;
        public static int etLogin = 2131427595;
        public static int etPassword = 2131427596;
        public static int ivLogo = 2131427737;
        public static int logoBox = 2131427784;
        public static int main_browse_fragment = 2131427788;
        public static int microOsdFavIcon = 2131427828;
        public static int microOsdNext = 2131427829;
        public static int microOsdNow = 2131427830;
        public static int microOsdProgress = 2131427831;
        public static int microOsdRoot = 2131427832;
        public static int microOsdSubtitle = 2131427833;
        public static int microOsdTitle = 2131427834;
        public static int osdIcon = 2131427907;
        public static int osdRoot = 2131427908;
        public static int osdSubtitle = 2131427909;
        public static int osdTitle = 2131427910;
        public static int pb_update = 2131427926;
        public static int playerView = 2131427935;
        public static int progressBar = 2131427941;
        public static int progressChannels = 2131427942;
        public static int rootRow = 2131427954;
        public static int row_default = 2131427957;
        public static int row_focused = 2131427958;
        public static int row_selected = 2131427962;
        public static int rvChannels = 2131427963;
        public static int tvBadge = 2131428090;
        public static int tvChannelName = 2131428091;
        public static int tvExitSubtitle = 2131428092;
        public static int tvExitTitle = 2131428093;
        public static int tvFilter = 2131428094;
        public static int tvGroupTitle = 2131428095;
        public static int tvHint = 2131428096;
        public static int tvMessage = 2131428097;
        public static int tvPlaybackTitle = 2131428098;
        public static int tvSubtitle = 2131428099;
        public static int tvSupport = 2131428100;
        public static int tvTitle = 2131428101;
        public static int tvVersionOverlay = 2131428102;
        public static int tv_update_notes = 2131428103;
        public static int tv_update_status = 2131428104;
        public static int tv_update_title = 2131428105;

        private id() {}
    }

    public static final class layout {
        public static int activity_details = 2131623964;
        public static int activity_live_tv = 2131623965;
        public static int activity_login = 2131623966;
        public static int activity_main = 2131623967;
        public static int activity_player = 2131623968;
        public static int dialog_exit_premium = 2131623985;
        public static int dialog_playback_failed_groza = 2131623986;
        public static int dialog_update_premium = 2131623987;
        public static int fragment_playback_stub = 2131623998;
        public static int item_channel = 2131624001;
        public static int item_live_channel = 2131624002;
        public static int item_live_group_header = 2131624003;
        public static int view_corner_indicator = 2131624134;
        public static int view_epg_panel = 2131624135;
        public static int view_micro_osd = 2131624136;
        public static int view_osd_overlay = 2131624137;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int browse_title = 2131951652;
        public static int buy_1 = 2131951653;
        public static int buy_2 = 2131951654;
        public static int close = 2131951666;
        public static int dismiss_error = 2131951667;
        public static int error_fragment = 2131951669;
        public static int error_fragment_message = 2131951670;
        public static int favorite = 2131951727;
        public static int favorites = 2131951728;
        public static int grid_view = 2131951729;
        public static int list = 2131951771;
        public static int live_tv_empty = 2131951772;
        public static int live_tv_loading = 2131951773;
        public static int live_tv_title_plain = 2131951774;
        public static int live_tv_title_simple = 2131951775;
        public static int movie = 2131951814;
        public static int personal_settings = 2131951883;
        public static int play_pause = 2131951884;
        public static int player_buffering = 2131951885;
        public static int player_error = 2131951886;
        public static int recent = 2131951887;
        public static int related_movies = 2131951888;
        public static int reload = 2131951889;
        public static int rent_1 = 2131951890;
        public static int rent_2 = 2131951891;
        public static int watch_trailer_1 = 2131951899;
        public static int watch_trailer_2 = 2131951900;

        private string() {}
    }

    public static final class style {
        public static int Theme_GrozaIPTV = 2132017966;
        public static int Theme_GrozaIPTV_Playback = 2132017967;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2132213760;
        public static int network_security_config = 2132213761;

        private xml() {}
    }
}
