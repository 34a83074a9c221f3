package com.calbevex.livewallpapers.fm.main3;

public final class R {

    public static final class anim {
        public static final int anim_dialog_enter = 2130968576;
        public static final int anim_dialog_exit = 2130968577;
        public static final int fade_in = 2130968578;
        public static final int fade_out = 2130968579;
    }

    public static final class array {
        public static final int array_quantity = 2131492865;
        public static final int array_quantity_value = 2131492867;
        public static final int array_speed = 2131492864;
        public static final int array_speed_value = 2131492866;
    }

    public static final class attr {
        public static final int circularProgressBarStyle = 2130771975;
        public static final int gravity = 2130771969;
        public static final int marker_progress = 2130771972;
        public static final int progress = 2130771971;
        public static final int progress_background_color = 2130771974;
        public static final int progress_color = 2130771973;
        public static final int stroke_width = 2130771970;
        public static final int typeface_dir = 2130771968;
    }

    public static final class color {
        public static final int background = 2131165184;
        public static final int black = 2131165191;
        public static final int blue_holo = 2131165200;
        public static final int border_selected = 2131165186;
        public static final int border_unselected = 2131165187;
        public static final int gray = 2131165192;
        public static final int gray_pressed = 2131165199;
        public static final int light_gray = 2131165193;
        public static final int main_color = 2131165188;
        public static final int selector_color_blue_white = 2131165202;
        public static final int selector_color_text_gray = 2131165203;
        public static final int selector_color_white_bule = 2131165204;
        public static final int separator = 2131165185;
        public static final int stroke_setting_item = 2131165201;
        public static final int text_repeat_week_checked = 2131165194;
        public static final int text_repeat_week_uncheck = 2131165195;
        public static final int trans_black = 2131165197;
        public static final int trans_main_color = 2131165189;
        public static final int trans_white = 2131165196;
        public static final int transparent = 2131165198;
        public static final int white = 2131165190;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361801;
        public static final int activity_vertical_margin = 2131361802;
        public static final int height_button_normal = 2131361793;
        public static final int height_navigation = 2131361794;
        public static final int size_btn_delete_line = 2131361799;
        public static final int size_icon = 2131361792;
        public static final int size_indeterminate_progress = 2131361800;
        public static final int text_size_item_title = 2131361795;
        public static final int text_size_setting_content = 2131361798;
        public static final int text_size_setting_title = 2131361797;
        public static final int text_size_toast = 2131361796;
    }

    public static final class drawable {
        public static final int bg_fm_operation_1 = 2130837504;
        public static final int bg_fm_operation_2 = 2130837505;
        public static final int bg_fm_operation_3 = 2130837506;
        public static final int bg_fm_operation_4 = 2130837507;
        public static final int bg_fm_operation_5 = 2130837508;
        public static final int bg_fm_operation_6 = 2130837509;
        public static final int btn_accept = 2130837510;
        public static final int btn_accept_pressed = 2130837511;
        public static final int btn_edit = 2130837512;
        public static final int btn_edit_pressed = 2130837513;
        public static final int btn_fm_accept = 2130837514;
        public static final int btn_fm_accept_pressed = 2130837515;
        public static final int btn_fm_discard = 2130837516;
        public static final int btn_fm_discard_pressed = 2130837517;
        public static final int btn_fm_download = 2130837518;
        public static final int btn_fm_download_pressed = 2130837519;
        public static final int btn_navigation_back = 2130837520;
        public static final int clock_dial_big = 2130837521;
        public static final int clock_hand_hour_big = 2130837522;
        public static final int clock_hand_minute_big = 2130837523;
        public static final int ic_ab_back_holo_dark = 2130837524;
        public static final int ic_about = 2130837525;
        public static final int ic_app_recommend = 2130837526;
        public static final int ic_clean_cache = 2130837527;
        public static final int ic_coin = 2130837528;
        public static final int ic_dialog_alert_error = 2130837529;
        public static final int ic_dialog_wifi = 2130837530;
        public static final int ic_feedback = 2130837531;
        public static final int ic_launcher = 2130837532;
        public static final int ic_logo_cache_cleaner = 2130837533;
        public static final int ic_logo_holo = 2130837534;
        public static final int ic_logo_iphone = 2130837535;
        public static final int ic_logo_livewallpaperfm = 2130837536;
        public static final int ic_logo_memory_clean = 2130837537;
        public static final int ic_logo_musicclock = 2130837538;
        public static final int ic_logo_pink = 2130837539;
        public static final int ic_navigation_back = 2130837540;
        public static final int ic_notification = 2130837541;
        public static final int ic_notification_push = 2130837542;
        public static final int ic_rate = 2130837543;
        public static final int ic_share = 2130837544;
        public static final int ic_star = 2130837545;
        public static final int ic_thumbnail = 2130837546;
        public static final int im_gesture_side = 2130837547;
        public static final int image_cover = 2130837548;
        public static final int image_cover_logo = 2130837549;
        public static final int image_cover_logo_load_failed = 2130837550;
        public static final int indicator_arrow_right = 2130837551;
        public static final int retangle_dialog_backgroud = 2130837552;
        public static final int retangle_gray_white = 2130837553;
        public static final int retangle_light_gray_gray = 2130837554;
        public static final int retangle_stroke_white_gray = 2130837555;
        public static final int retangle_white_gray = 2130837556;
        public static final int scrollbar_thumb_ver = 2130837557;
        public static final int scrubber_control_normal_holo = 2130837558;
        public static final int scrubber_control_pressed_holo = 2130837559;
        public static final int selector_app_recommend_item = 2130837560;
        public static final int selector_background_navigation_item = 2130837561;
        public static final int selector_btn_blue = 2130837562;
        public static final int selector_btn_edit = 2130837563;
        public static final int selector_btn_fm_accept = 2130837564;
        public static final int selector_btn_fm_discard = 2130837565;
        public static final int selector_btn_fm_download = 2130837566;
        public static final int selector_btn_navigation_back = 2130837567;
        public static final int selector_btn_set_live_wallpaper = 2130837568;
        public static final int selector_btn_white = 2130837569;
        public static final int selector_list_item = 2130837570;
        public static final int selector_setting_item = 2130837571;
        public static final int selector_setting_item_bottom = 2130837572;
        public static final int selector_setting_item_top = 2130837573;
        public static final int shape_app_recommend_item_pressed = 2130837574;
        public static final int shape_background_dialog = 2130837575;
        public static final int shape_background_setting_item = 2130837576;
        public static final int shape_background_setting_item_bottom_pressed = 2130837577;
        public static final int shape_background_setting_item_pressed = 2130837578;
        public static final int shape_background_setting_item_top_pressed = 2130837579;
        public static final int shape_btn_navigation_pressed = 2130837580;
        public static final int shape_btn_set_live_wallpaper = 2130837581;
        public static final int shape_btn_set_live_wallpaper_pressed = 2130837582;
    }

    public static final class id {
        public static final int action_settings = 2131427404;
        public static final int alertTitle = 2131427390;
        public static final int app_recommend_cacheclean = 2131427372;
        public static final int app_recommend_fm = 2131427366;
        public static final int app_recommend_holo = 2131427368;
        public static final int app_recommend_iphone = 2131427367;
        public static final int app_recommend_memoryclean = 2131427371;
        public static final int app_recommend_musicclock = 2131427370;
        public static final int app_recommend_pink = 2131427369;
        public static final int bottom = 2131427350;
        public static final int btn_close = 2131427341;
        public static final int btn_delete = 2131427403;
        public static final int btn_done = 2131427337;
        public static final int btn_download = 2131427346;
        public static final int btn_edit = 2131427373;
        public static final int btn_navigation_back = 2131427331;
        public static final int btn_ok = 2131427401;
        public static final int btn_set_live_wallpaper = 2131427376;
        public static final int buttonPanel = 2131427396;
        public static final int cb_auto_update = 2131427345;
        public static final int center = 2131427351;
        public static final int center_horizontal = 2131427352;
        public static final int center_vertical = 2131427353;
        public static final int clip = 2131427354;
        public static final int clip_horizontal = 2131427355;
        public static final int clip_vertical = 2131427356;
        public static final int contentPanel = 2131427391;
        public static final int custom = 2131427395;
        public static final int customPanel = 2131427394;
        public static final int default_live_wallpaper_viewPager = 2131427377;
        public static final int end = 2131427357;
        public static final int et_email = 2131427347;
        public static final int et_feedback = 2131427336;
        public static final int fill = 2131427358;
        public static final int fill_horizontal = 2131427359;
        public static final int fill_vertical = 2131427360;
        public static final int fm_viewPager = 2131427378;
        public static final int gv_live_wallpaper = 2131427374;
        public static final int icon = 2131427389;
        public static final int im_gesture_side = 2131427380;
        public static final int iv_icon = 2131427329;
        public static final int iv_logo = 2131427397;
        public static final int lay_about = 2131427334;
        public static final int lay_app_recommend = 2131427385;
        public static final int lay_background = 2131427402;
        public static final int lay_clean_cache = 2131427382;
        public static final int lay_dialog = 2131427349;
        public static final int lay_feedback = 2131427332;
        public static final int lay_feedback2 = 2131427333;
        public static final int lay_guide = 2131427379;
        public static final int lay_my_live_wallpapers = 2131427381;
        public static final int lay_offer = 2131427344;
        public static final int lay_rate = 2131427348;
        public static final int lay_remove_ad = 2131427343;
        public static final int lay_share = 2131427384;
        public static final int layout_ad = 2131427340;
        public static final int left = 2131427361;
        public static final int lv_app = 2131427328;
        public static final int message = 2131427393;
        public static final int parentPanel = 2131427386;
        public static final int progress = 2131427335;
        public static final int progress_bar = 2131427399;
        public static final int right = 2131427362;
        public static final int scrollView = 2131427392;
        public static final int start = 2131427363;
        public static final int title_template = 2131427388;
        public static final int top = 2131427364;
        public static final int topPanel = 2131427387;
        public static final int tv_cache = 2131427383;
        public static final int tv_desc = 2131427342;
        public static final int tv_info = 2131427338;
        public static final int tv_loading = 2131427400;
        public static final int tv_name = 2131427330;
        public static final int tv_progress = 2131427398;
        public static final int tv_progress_info = 2131427339;
        public static final int tv_version_name = 2131427365;
        public static final int v_livewallpaper = 2131427375;
    }

    public static final class layout {
        public static final int activity_about_us = 2130903040;
        public static final int activity_app_recommend = 2130903041;
        public static final int activity_live_wallpaper_manager = 2130903042;
        public static final int activity_live_wallpaper_preview = 2130903043;
        public static final int activity_main = 2130903044;
        public static final int activity_settings = 2130903045;
        public static final int dialog_base = 2130903046;
        public static final int fragment_cover = 2130903047;
        public static final int fragment_defalut_live_wallpaper = 2130903048;
        public static final int fragment_fm = 2130903049;
        public static final int fragment_loading = 2130903050;
        public static final int item_live_wallpaper = 2130903051;
        public static final int toast_text_base = 2130903052;
    }

    public static final class menu {
        public static final int holo_circular_progress_bar = 2131558400;
    }

    public static final class raw {
        public static final int wqappsetting = 2131099648;
    }

    public static final class string {
        public static final int about_content = 2131230725;
        public static final int about_us = 2131230799;
        public static final int about_we = 2131230724;
        public static final int action_settings = 2131230772;
        public static final int app_name = 2131230771;
        public static final int app_recommend = 2131230797;
        public static final int apr = 2131230812;
        public static final int ask_exit = 2131230746;
        public static final int aug = 2131230816;
        public static final int auto_update = 2131230738;
        public static final int bg_finished = 2131230781;
        public static final int bg_preparing = 2131230778;
        public static final int bought = 2131230838;
        public static final int cache_n = 2131230803;
        public static final int cacheclean = 2131230858;
        public static final int checking_update = 2131230765;
        public static final int clean_cache = 2131230794;
        public static final int click_to_install = 2131230743;
        public static final int close = 2131230761;
        public static final int close_app = 2131230767;
        public static final int commit = 2131230737;
        public static final int contact_us = 2131230801;
        public static final int content_about_us = 2131230800;
        public static final int content_share = 2131230806;
        public static final int dec = 2131230820;
        public static final int dialog_wifi_network_alert = 2131230850;
        public static final int dialog_wifi_network_alert_dont_ask = 2131230853;
        public static final int dialog_wifi_network_alert_no = 2131230852;
        public static final int dialog_wifi_network_alert_title = 2131230849;
        public static final int dialog_wifi_network_alert_yes = 2131230851;
        public static final int done = 2131230754;
        public static final int download_failure = 2131230742;
        public static final int downloading = 2131230741;
        public static final int earn_point = 2131230750;
        public static final int easytouch_holo = 2131230860;
        public static final int easytouch_iphone = 2131230859;
        public static final int easytouch_pink = 2131230861;
        public static final int error_delete_live_wallpaper_running = 2131230802;
        public static final int error_load_bg = 2131230787;
        public static final int error_load_particle = 2131230788;
        public static final int error_loading_live_wallpapers = 2131230777;
        public static final int error_no_email_client = 2131230723;
        public static final int error_no_market_client = 2131230756;
        public static final int error_save_bg = 2131230786;
        public static final int exit = 2131230747;
        public static final int fast = 2131230823;
        public static final int feb = 2131230810;
        public static final int feedback = 2131230722;
        public static final int feedback_content = 2131230768;
        public static final int feedback_success = 2131230733;
        public static final int feedback_title = 2131230727;
        public static final int few = 2131230827;
        public static final int free_for_you = 2131230760;
        public static final int get_more_coins = 2131230840;
        public static final int guide_more_live_wallpaper_here = 2131230842;
        public static final int guide_open_menu = 2131230843;
        public static final int hello_world = 2131230773;
        public static final int hint_email = 2131230736;
        public static final int hint_write_here = 2131230734;
        public static final int info_rate = 2131230757;
        public static final int info_remove_ad = 2131230749;
        public static final int info_remove_ad_failure = 2131230753;
        public static final int info_remove_ad_success = 2131230752;
        public static final int info_set_live_wallpaper = 2131230785;
        public static final int info_sorry = 2131230762;
        public static final int info_updatable_now = 2131230744;
        public static final int input_android_version = 2131230732;
        public static final int input_app_name = 2131230728;
        public static final int input_package_name = 2131230729;
        public static final int input_phone_type = 2131230731;
        public static final int input_version = 2131230730;
        public static final int intro_auto_update = 2131230739;
        public static final int jan = 2131230809;
        public static final int jul = 2131230815;
        public static final int jun = 2131230814;
        public static final int live_wallpaper_null = 2131230847;
        public static final int livewallpaperfm = 2131230854;
        public static final int livewallpaperfm_desc = 2131230855;
        public static final int loading = 2131230828;
        public static final int loading_from_cache = 2131230780;
        public static final int loading_live_wallpapers = 2131230776;
        public static final int many = 2131230826;
        public static final int mar = 2131230811;
        public static final int may = 2131230813;
        public static final int memoryclean = 2131230856;
        public static final int more = 2131230748;
        public static final int more_app = 2131230770;
        public static final int more_setting = 2131230745;
        public static final int more_simple_tools = 2131230769;
        public static final int msg_notification_new_live_wallpaper = 2131230841;
        public static final int msg_particle_system_too_old = 2131230790;
        public static final int musicclock = 2131230857;
        public static final int my_live_wallpapers = 2131230793;
        public static final int n_updatable = 2131230763;
        public static final int no = 2131230792;
        public static final int normal = 2131230824;
        public static final int not_now = 2131230759;
        public static final int nov = 2131230819;
        public static final int oct = 2131230818;
        public static final int offer_buy = 2131230836;
        public static final int offer_dialog_coins_not_enough = 2131230831;
        public static final int offer_dialog_coins_not_enough_get_coins = 2131230832;
        public static final int offer_dialog_coins_not_enough_next_time = 2131230833;
        public static final int offer_dialog_loading_coins_failure = 2131230844;
        public static final int offer_dialog_loading_coins_failure_ok = 2131230846;
        public static final int offer_dialog_pay_success = 2131230829;
        public static final int offer_dialog_title_coins_not_enough = 2131230830;
        public static final int offer_free = 2131230848;
        public static final int offer_load_coins_failure = 2131230835;
        public static final int offer_loading_coins = 2131230834;
        public static final int offer_my_coins = 2131230837;
        public static final int offer_title_dialog_loading_coins_failure = 2131230845;
        public static final int ok = 2131230783;
        public static final int operation_success = 2131230751;
        public static final int opinion_box = 2131230735;
        public static final int other = 2131230795;
        public static final int particles_finished = 2131230782;
        public static final int particles_preparing = 2131230779;
        public static final int quantity = 2131230822;
        public static final int rate = 2131230758;
        public static final int rate_me = 2131230755;
        public static final int remove_ad = 2131230740;
        public static final int sept = 2131230817;
        public static final int set_live_wallpaper = 2131230839;
        public static final int settings = 2131230721;
        public static final int share = 2131230796;
        public static final int simple_tools = 2131230726;
        public static final int slogan = 2131230720;
        public static final int slow = 2131230825;
        public static final int speed = 2131230821;
        public static final int succeed_set_live_wallpaper = 2131230804;
        public static final int tips_set_live_wallpaper = 2131230784;
        public static final int title_app_recommend = 2131230798;
        public static final int title_chooser_share_screenshot = 2131230808;
        public static final int title_particle_system_too_old = 2131230789;
        public static final int title_share = 2131230805;
        public static final int title_share_screenshot = 2131230807;
        public static final int upgrade = 2131230764;
        public static final int version_newest = 2131230766;
        public static final int wallpaper_author = 2131230775;
        public static final int wallpaper_desc = 2131230774;
        public static final int yes = 2131230791;
    }

    public static final class style {
        public static final int AlertDialogPlus = 2131296268;
        public static final int AnimationDialog = 2131296265;
        public static final int Base_ListView = 2131296277;
        public static final int CircularProgressBar = 2131296271;
        public static final int CircularProgressBarLight = 2131296272;
        public static final int DialogButton = 2131296269;
        public static final int DialogPlus = 2131296267;
        public static final int DialogWindowTitle = 2131296266;
        public static final int ListView = 2131296256;
        public static final int Navigation_Button_Back = 2131296274;
        public static final int Navigation_Title = 2131296273;
        public static final int Separator = 2131296257;
        public static final int SeparatorVertical = 2131296258;
        public static final int SeparatorVertical_White = 2131296259;
        public static final int Separator_Light_Gray = 2131296263;
        public static final int Setting_Item = 2131296276;
        public static final int Setting_Title = 2131296275;
        public static final int TextAppearanceDialogWindowTitle = 2131296264;
        public static final int TextView_Normal_Black = 2131296261;
        public static final int TextView_Normal_Blue = 2131296260;
        public static final int TextView_Normal_Gray = 2131296262;
        public static final int Theme_CustomAlertDialog = 2131296270;
    }

    public static final class styleable {
        public static final int HoloCircularProgressBar_gravity = 0;
        public static final int HoloCircularProgressBar_marker_progress = 3;
        public static final int HoloCircularProgressBar_progress = 2;
        public static final int HoloCircularProgressBar_progress_background_color = 5;
        public static final int HoloCircularProgressBar_progress_color = 4;
        public static final int HoloCircularProgressBar_stroke_width = 1;
        public static final int Theme_circularProgressBarStyle = 0;
        public static final int textviewplus_typeface_dir = 0;
        public static final int[] HoloCircularProgressBar = {R.attr.gravity, R.attr.stroke_width, R.attr.progress, R.attr.marker_progress, R.attr.progress_color, R.attr.progress_background_color};
        public static final int[] Theme = {R.attr.circularProgressBarStyle};
        public static final int[] textviewplus = {R.attr.typeface_dir};
    }

    public static final class xml {
        public static final int livewallpapers = 2131034112;
        public static final int wallpaper_setting = 2131034113;
    }
}
