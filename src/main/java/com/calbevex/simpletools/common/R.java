package com.calbevex.simpletools.common;

public final class R {
    public static final class anim {
        public static final int anim_dialog_enter = 2130968576;
        public static final int anim_dialog_exit = 2130968577;
        public static final int fade_in = 2130968578;
        public static final int fade_out = 2130968579;
    }

    public static final class attr {
        public static final int typeface_dir = 2130771968;
    }

    public static final class color {
        public static final int background = 2131165184;
        public static final int black = 2131165191;
        public static final int border_selected = 2131165186;
        public static final int border_unselected = 2131165187;
        public static final int gray = 2131165192;
        public static final int light_gray = 2131165193;
        public static final int main_color = 2131165188;
        public static final int selector_color_blue_white = 2131165202;
        public static final int selector_color_white_bule = 2131165204;
        public static final int separator = 2131165185;
        public static final int text_repeat_week_checked = 2131165194;
        public static final int text_repeat_week_uncheck = 2131165195;
        public static final int trans_black = 2131165197;
        public static final int trans_main_color = 2131165189;
        public static final int trans_white = 2131165196;
        public static final int transparent = 2131165198;
        public static final int white = 2131165190;
    }

    public static final class dimen {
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
        public static final int clock_dial_big = 2130837521;
        public static final int clock_hand_hour_big = 2130837522;
        public static final int clock_hand_minute_big = 2130837523;
        public static final int ic_notification = 2130837541;
        public static final int ic_notification_push = 2130837542;
        public static final int retangle_dialog_backgroud = 2130837552;
        public static final int retangle_gray_white = 2130837553;
        public static final int retangle_light_gray_gray = 2130837554;
        public static final int retangle_stroke_white_gray = 2130837555;
        public static final int retangle_white_gray = 2130837556;
        public static final int scrollbar_thumb_ver = 2130837557;
        public static final int selector_background_navigation_item = 2130837561;
        public static final int selector_btn_blue = 2130837562;
        public static final int selector_btn_white = 2130837569;
        public static final int selector_list_item = 2130837570;
    }

    public static final class id {
        public static final int alertTitle = 2131427390;
        public static final int btn_close = 2131427341;
        public static final int btn_done = 2131427337;
        public static final int btn_download = 2131427346;
        public static final int buttonPanel = 2131427396;
        public static final int cb_auto_update = 2131427345;
        public static final int contentPanel = 2131427391;
        public static final int custom = 2131427395;
        public static final int customPanel = 2131427394;
        public static final int et_email = 2131427347;
        public static final int et_feedback = 2131427336;
        public static final int icon = 2131427389;
        public static final int iv_icon = 2131427329;
        public static final int lay_about = 2131427334;
        public static final int lay_dialog = 2131427349;
        public static final int lay_feedback = 2131427332;
        public static final int lay_feedback2 = 2131427333;
        public static final int lay_offer = 2131427344;
        public static final int lay_rate = 2131427348;
        public static final int lay_remove_ad = 2131427343;
        public static final int layout_ad = 2131427340;
        public static final int lv_app = 2131427328;
        public static final int message = 2131427393;
        public static final int parentPanel = 2131427386;
        public static final int progress = 2131427335;
        public static final int scrollView = 2131427392;
        public static final int title_template = 2131427388;
        public static final int topPanel = 2131427387;
        public static final int tv_desc = 2131427342;
        public static final int tv_info = 2131427338;
        public static final int tv_name = 2131427330;
        public static final int tv_progress_info = 2131427339;
    }

    public static final class layout {
        public static final int dialog_base = 2130903046;
        public static final int toast_text_base = 2130903052;
    }

    public static final class raw {
        public static final int wqappsetting = 2131099648;
    }

    public static final class string {
        public static final int about_content = 2131230725;
        public static final int about_we = 2131230724;
        public static final int ask_exit = 2131230746;
        public static final int auto_update = 2131230738;
        public static final int checking_update = 2131230765;
        public static final int click_to_install = 2131230743;
        public static final int close = 2131230761;
        public static final int close_app = 2131230767;
        public static final int commit = 2131230737;
        public static final int done = 2131230754;
        public static final int download_failure = 2131230742;
        public static final int downloading = 2131230741;
        public static final int earn_point = 2131230750;
        public static final int error_no_email_client = 2131230723;
        public static final int error_no_market_client = 2131230756;
        public static final int exit = 2131230747;
        public static final int feedback = 2131230722;
        public static final int feedback_content = 2131230768;
        public static final int feedback_success = 2131230733;
        public static final int feedback_title = 2131230727;
        public static final int free_for_you = 2131230760;
        public static final int hint_email = 2131230736;
        public static final int hint_write_here = 2131230734;
        public static final int info_rate = 2131230757;
        public static final int info_remove_ad = 2131230749;
        public static final int info_remove_ad_failure = 2131230753;
        public static final int info_remove_ad_success = 2131230752;
        public static final int info_sorry = 2131230762;
        public static final int info_updatable_now = 2131230744;
        public static final int input_android_version = 2131230732;
        public static final int input_app_name = 2131230728;
        public static final int input_package_name = 2131230729;
        public static final int input_phone_type = 2131230731;
        public static final int input_version = 2131230730;
        public static final int intro_auto_update = 2131230739;
        public static final int more = 2131230748;
        public static final int more_app = 2131230770;
        public static final int more_setting = 2131230745;
        public static final int more_simple_tools = 2131230769;
        public static final int n_updatable = 2131230763;
        public static final int not_now = 2131230759;
        public static final int operation_success = 2131230751;
        public static final int opinion_box = 2131230735;
        public static final int rate = 2131230758;
        public static final int rate_me = 2131230755;
        public static final int remove_ad = 2131230740;
        public static final int settings = 2131230721;
        public static final int simple_tools = 2131230726;
        public static final int slogan = 2131230720;
        public static final int upgrade = 2131230764;
        public static final int version_newest = 2131230766;
    }

    public static final class style {
        public static final int AlertDialogPlus = 2131296268;
        public static final int AnimationDialog = 2131296265;
        public static final int DialogButton = 2131296269;
        public static final int DialogPlus = 2131296267;
        public static final int DialogWindowTitle = 2131296266;
        public static final int ListView = 2131296256;
        public static final int Separator = 2131296257;
        public static final int SeparatorVertical = 2131296258;
        public static final int SeparatorVertical_White = 2131296259;
        public static final int Separator_Light_Gray = 2131296263;
        public static final int TextAppearanceDialogWindowTitle = 2131296264;
        public static final int TextView_Normal_Black = 2131296261;
        public static final int TextView_Normal_Blue = 2131296260;
        public static final int TextView_Normal_Gray = 2131296262;
        public static final int Theme_CustomAlertDialog = 2131296270;
    }

    public static final class styleable {
        public static final int textviewplus_typeface_dir = 0;
        public static final int[] textviewplus = {R.attr.typeface_dir};
    }
}
