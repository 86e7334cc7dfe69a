package com.lanvezo.ott.sysex.inside.services;

public final class R {
    public static final class array {
        public static final int voices_episode = 2131492874;
        public static final int voices_episode_UI = 2131492875;
        public static final int voices_exit_play = 2131492876;
        public static final int voices_exit_play_back = 2131492877;
        public static final int voices_fa = 2131492878;
        public static final int voices_fplay = 2131492879;
        public static final int voices_home = 2131492880;
        public static final int voices_mytv = 2131492881;
        public static final int voices_nba = 2131492882;
        public static final int voices_next_piece = 2131492883;
        public static final int voices_nextpage = 2131492884;
        public static final int voices_page = 2131492885;
        public static final int voices_pause = 2131492886;
        public static final int voices_play = 2131492887;
        public static final int voices_prepage = 2131492888;
        public static final int voices_prev_piece = 2131492889;
        public static final int voices_restart = 2131492890;
        public static final int voices_search = 2131492891;
        public static final int voices_seek = 2131492892;
        public static final int voices_select = 2131492893;
        public static final int voices_splay = 2131492894;
        public static final int voices_volume_down = 2131492895;
        public static final int voices_volume_max = 2131492896;
        public static final int voices_volume_min = 2131492897;
        public static final int voices_volume_mute = 2131492898;
        public static final int voices_volume_mute_cancel = 2131492899;
        public static final int voices_volume_up = 2131492900;
    }

    public static final class attr {
        public static final int enable = 2130771974;
        public static final int font = 2130772246;
        public static final int fontProviderAuthority = 2130772239;
        public static final int fontProviderCerts = 2130772242;
        public static final int fontProviderFetchStrategy = 2130772243;
        public static final int fontProviderFetchTimeout = 2130772244;
        public static final int fontProviderPackage = 2130772240;
        public static final int fontProviderQuery = 2130772241;
        public static final int fontStyle = 2130772245;
        public static final int fontWeight = 2130772247;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131689472;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131755008;
        public static final int notification_icon_bg_color = 2131755191;
        public static final int notification_material_background_media_default_color = 2131755192;
        public static final int primary_text_default_material_dark = 2131755212;
        public static final int ripple_material_light = 2131755224;
        public static final int secondary_text_default_material_dark = 2131755226;
        public static final int secondary_text_default_material_light = 2131755227;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131364115;
        public static final int compat_button_inset_vertical_material = 2131364116;
        public static final int compat_button_padding_horizontal_material = 2131364117;
        public static final int compat_button_padding_vertical_material = 2131364118;
        public static final int compat_control_corner_material = 2131364119;
        public static final int notification_action_icon_size = 2131364509;
        public static final int notification_action_text_size = 2131364510;
        public static final int notification_big_circle_margin = 2131364511;
        public static final int notification_content_margin_start = 2131363992;
        public static final int notification_large_icon_height = 2131364512;
        public static final int notification_large_icon_width = 2131364513;
        public static final int notification_main_column_padding_top = 2131363993;
        public static final int notification_media_narrow_margin = 2131363994;
        public static final int notification_right_icon_size = 2131364514;
        public static final int notification_right_side_padding_top = 2131363990;
        public static final int notification_small_icon_background_padding = 2131364515;
        public static final int notification_small_icon_size_as_large = 2131364516;
        public static final int notification_subtext_size = 2131364517;
        public static final int notification_top_pad = 2131364518;
        public static final int notification_top_pad_large_text = 2131364519;
    }

    public static final class drawable {
        public static final int background = 2130837610;
        public static final int bound2 = 2130837732;
        public static final int buttonselector = 2130837742;
        public static final int channel_bk = 2130837752;
        public static final int myapp_sys = 2130838191;
        public static final int notification_action_background = 2130838244;
        public static final int notification_bg = 2130838245;
        public static final int notification_bg_low = 2130838246;
        public static final int notification_bg_low_normal = 2130838247;
        public static final int notification_bg_low_pressed = 2130838248;
        public static final int notification_bg_normal = 2130838249;
        public static final int notification_bg_normal_pressed = 2130838250;
        public static final int notification_icon_background = 2130838251;
        public static final int notification_template_icon_bg = 2130838496;
        public static final int notification_template_icon_low_bg = 2130838497;
        public static final int notification_tile_bg = 2130838252;
        public static final int notify_panel_notification_icon_bg = 2130838255;
        public static final int search_sys = 2130838318;
        public static final int setting_sys = 2130838328;
        public static final int tvplay_sys = 2130838454;
    }

    public static final class id {
        public static final int action0 = 2131821585;
        public static final int action_container = 2131821582;
        public static final int action_divider = 2131821589;
        public static final int action_image = 2131821583;
        public static final int action_text = 2131821584;
        public static final int actions = 2131821597;
        public static final int async = 2131820650;
        public static final int blocking = 2131820651;
        public static final int cancel_action = 2131821586;
        public static final int channelRoot = 2131821267;
        public static final int chronometer = 2131821594;
        public static final int dischannel = 2131821268;
        public static final int end_padder = 2131821599;
        public static final int forever = 2131820652;
        public static final int icon = 2131820720;
        public static final int icon_group = 2131821598;
        public static final int info = 2131820704;
        public static final int italic = 2131820653;
        public static final int iv_loading = 2131821505;
        public static final int lMask = 2131821504;
        public static final int line1 = 2131820586;
        public static final int line3 = 2131820587;
        public static final int media_actions = 2131821588;
        public static final int menu_view = 2131821525;
        public static final int myapp = 2131821527;
        public static final int mytv = 2131821526;
        public static final int normal = 2131820634;
        public static final int notification_background = 2131821596;
        public static final int notification_main_column = 2131821591;
        public static final int notification_main_column_container = 2131821590;
        public static final int right_icon = 2131821595;
        public static final int right_side = 2131821592;
        public static final int search = 2131821528;
        public static final int setting = 2131821529;
        public static final int status_bar_latest_event_content = 2131821587;
        public static final int tag_transition_group = 2131820604;
        public static final int text = 2131820605;
        public static final int text2 = 2131820606;
        public static final int time = 2131821593;
        public static final int title = 2131820607;
        public static final int voice_tag = 2131820620;
        public static final int voice_tagview_id = 2131820621;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623940;
        public static final int status_bar_notification_info_maxnum = 2131623979;
    }

    public static final class layout {
        public static final int display_channel = 2130968707;
        public static final int loading = 2130968807;
        public static final int main = 2130968810;
        public static final int menu_display_dialog = 2130968813;
        public static final int notification_action = 2130968835;
        public static final int notification_action_tombstone = 2130968836;
        public static final int notification_media_action = 2130968837;
        public static final int notification_media_cancel_action = 2130968838;
        public static final int notification_template_big_media = 2130968839;
        public static final int notification_template_big_media_custom = 2130968840;
        public static final int notification_template_big_media_narrow = 2130968841;
        public static final int notification_template_big_media_narrow_custom = 2130968842;
        public static final int notification_template_custom_big = 2130968843;
        public static final int notification_template_icon_group = 2130968844;
        public static final int notification_template_lines_media = 2130968845;
        public static final int notification_template_media = 2130968846;
        public static final int notification_template_media_custom = 2130968847;
        public static final int notification_template_part_chronometer = 2130968848;
        public static final int notification_template_part_time = 2130968849;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903042;
        public static final int ic_launcher_round = 2130903043;
    }

    public static final class string {
        public static final int E_MSG_UPGRADE_OS_FAIL = 2131428293;
        public static final int E_MSG_UPGRADE_OS_FILE_BASE = 2131428294;
        public static final int E_MSG_UPGRADE_OS_FILE_CALL_BSP = 2131428295;
        public static final int E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT = 2131428296;
        public static final int E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT = 2131428297;
        public static final int E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH = 2131428298;
        public static final int E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = 2131428299;
        public static final int E_MSG_UPGRADE_OS_FILE_READ_FAILED = 2131428300;
        public static final int E_MSG_UPGRADE_OS_FILE_UNKNOWN = 2131428301;
        public static final int E_MSG_UPGRADE_OS_FILE_WRITE_FAILED = 2131428302;
        public static final int E_MSG_UPGRADE_OS_INVALID_URL = 2131428303;
        public static final int E_MSG_UPGRADE_OS_REQ_BASE = 2131428304;
        public static final int E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE = 2131428305;
        public static final int E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR = 2131428306;
        public static final int RESULT_MSG_FAILURE_DEFAULT = 2131428308;
        public static final int RESULT_MSG_FAILURE_EXCEPTION = 2131428309;
        public static final int RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT = 2131428310;
        public static final int RESULT_MSG_FAILURE_HTTP_EXCEPTION = 2131428311;
        public static final int RESULT_MSG_FAILURE_HTTP_FAILED = 2131428312;
        public static final int RESULT_MSG_FAILURE_HTTP_TIMEOUT = 2131428313;
        public static final int RESULT_MSG_FAILURE_JSON_IMPERFECT = 2131428314;
        public static final int RESULT_MSG_FAILURE_JSON_INVALID = 2131428315;
        public static final int RESULT_MSG_FAILURE_PARAMETER_ERROR = 2131428316;
        public static final int RESULT_MSG_FAILURE_SERVICE = 2131428317;
        public static final int RESULT_MSG_FAILURE_TIMEOUT = 2131428318;
        public static final int RESULT_MSG_FAILURE_URL_IS_NULL = 2131428319;
        public static final int RESULT_MSG_HTTP_SUCCESS = 2131428320;
        public static final int RESULT_MSG_SUCCESS = 2131428321;
        public static final int app_name = 2131427386;
        public static final int channel_not_found = 2131428375;
        public static final int charging_reboot = 2131428376;
        public static final int dialog_running = 2131427788;
        public static final int hello = 2131428462;
        public static final int status_bar_notification_info_overflow = 2131427385;
        public static final int voice_all_category_displayed = 2131428598;
        public static final int voice_command_appstore_installed = 2131428599;
        public static final int voice_command_appstore_not_install = 2131428600;
        public static final int voice_command_backward_feedback_prefix = 2131428601;
        public static final int voice_command_cancel_favorite = 2131428602;
        public static final int voice_command_cancel_navside = 2131428603;
        public static final int voice_command_clear = 2131428604;
        public static final int voice_command_delete = 2131428605;
        public static final int voice_command_episode = 2131428606;
        public static final int voice_command_episode_UI = 2131428607;
        public static final int voice_command_exit_play = 2131428608;
        public static final int voice_command_exit_play_feedback = 2131428609;
        public static final int voice_command_fa = 2131428610;
        public static final int voice_command_fa_installed = 2131428611;
        public static final int voice_command_fa_not_install = 2131428612;
        public static final int voice_command_favorite = 2131428613;
        public static final int voice_command_format_epi = 2131428614;
        public static final int voice_command_forward_feedback_prefix = 2131428615;
        public static final int voice_command_fplay = 2131428616;
        public static final int voice_command_fplay_error_feedback = 2131428617;
        public static final int voice_command_fplay_feedback = 2131428618;
        public static final int voice_command_home = 2131428619;
        public static final int voice_command_home_feedback = 2131428620;
        public static final int voice_command_mytv = 2131428621;
        public static final int voice_command_mytv_feedback = 2131428622;
        public static final int voice_command_nba = 2131428623;
        public static final int voice_command_nba_installed = 2131428624;
        public static final int voice_command_nba_not_install = 2131428625;
        public static final int voice_command_next_page_feedback = 2131428626;
        public static final int voice_command_next_piece = 2131428627;
        public static final int voice_command_next_piece_feedback = 2131428628;
        public static final int voice_command_next_piece_feedback_no = 2131428629;
        public static final int voice_command_not_support = 2131428630;
        public static final int voice_command_page = 2131428631;
        public static final int voice_command_pause = 2131428632;
        public static final int voice_command_pause_feedback = 2131428633;
        public static final int voice_command_pause_feedback_in_live = 2131428634;
        public static final int voice_command_play = 2131428635;
        public static final int voice_command_play_feedback = 2131428636;
        public static final int voice_command_play_feedback_in_live = 2131428637;
        public static final int voice_command_prev_page_feedback = 2131428638;
        public static final int voice_command_prev_piece = 2131428639;
        public static final int voice_command_prev_piece_feedback = 2131428640;
        public static final int voice_command_prev_piece_feedback_no = 2131428641;
        public static final int voice_command_replay_feedback_in_live = 2131428642;
        public static final int voice_command_restart = 2131428643;
        public static final int voice_command_restart_feedback = 2131428644;
        public static final int voice_command_search = 2131428645;
        public static final int voice_command_search_feedback = 2131428646;
        public static final int voice_command_search_feedback_error = 2131428647;
        public static final int voice_command_seek = 2131428648;
        public static final int voice_command_seek_feedback_in_live = 2131428649;
        public static final int voice_command_seek_feedback_prefix = 2131428650;
        public static final int voice_command_seek_not_support_fs = 2131428651;
        public static final int voice_command_select = 2131428652;
        public static final int voice_command_show_navside = 2131428653;
        public static final int voice_command_splay = 2131428654;
        public static final int voice_command_splay_error_feedback = 2131428655;
        public static final int voice_command_splay_feedback = 2131428656;
        public static final int voice_command_volume_down = 2131428657;
        public static final int voice_command_volume_down_feedback = 2131428658;
        public static final int voice_command_volume_down_min_feedback = 2131428659;
        public static final int voice_command_volume_max = 2131428660;
        public static final int voice_command_volume_min = 2131428661;
        public static final int voice_command_volume_mute = 2131428662;
        public static final int voice_command_volume_mute_cancel = 2131428663;
        public static final int voice_command_volume_up = 2131428664;
        public static final int voice_command_volume_up_feedback = 2131428665;
        public static final int voice_command_volume_up_max_feedback = 2131428666;
        public static final int voice_current_page_feedback = 2131428667;
        public static final int voice_data_cleared = 2131428668;
        public static final int voice_display_all_category = 2131428669;
        public static final int voice_epi_ent_first = 2131428670;
        public static final int voice_epi_ent_last = 2131428671;
        public static final int voice_epi_ent_only_prev_next = 2131428672;
        public static final int voice_epi_ent_play_next = 2131428673;
        public static final int voice_epi_ent_play_prev = 2131428674;
        public static final int voice_epi_first = 2131428675;
        public static final int voice_epi_gt_update = 2131428676;
        public static final int voice_epi_gtt = 2131428677;
        public static final int voice_epi_index_current = 2131428678;
        public static final int voice_epi_index_error = 2131428679;
        public static final int voice_epi_last = 2131428680;
        public static final int voice_epi_lt0 = 2131428681;
        public static final int voice_epi_no = 2131428682;
        public static final int voice_epi_operated_by_select = 2131428683;
        public static final int voice_epi_single_not_support = 2131428684;
        public static final int voice_index_feedback = 2131428685;
        public static final int voice_index_index = 2131428686;
        public static final int voice_index_piece = 2131428687;
        public static final int voice_index_row = 2131428688;
        public static final int voice_is_loading = 2131428689;
        public static final int voice_msg_clear_all = 2131428690;
        public static final int voice_msg_readed_marK = 2131428691;
        public static final int voice_no_next_page = 2131428692;
        public static final int voice_no_prev_page = 2131428693;
        public static final int voice_onad_feedback = 2131428694;
        public static final int voice_order_immediately = 2131428695;
        public static final int voice_page_index = 2131428696;
        public static final int voice_search_relate_movie = 2131428697;
        public static final int voices_play_single = 2131428698;
    }

    public static final class style {
        public static final int ChannelDialog = 2131558631;
        public static final int ShutdownDialog = 2131558657;
        public static final int TextAppearance_Compat_Notification = 2131558537;
        public static final int TextAppearance_Compat_Notification_Info = 2131558538;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558539;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558713;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558714;
        public static final int TextAppearance_Compat_Notification_Media = 2131558540;
        public static final int TextAppearance_Compat_Notification_Time = 2131558541;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558542;
        public static final int TextAppearance_Compat_Notification_Title = 2131558543;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558544;
        public static final int Widget_Compat_NotificationActionContainer = 2131558552;
        public static final int Widget_Compat_NotificationActionText = 2131558553;
        public static final int alert_dialog = 2131558926;
    }

    public static final class styleable {
        public static final int[] Customvoiceview = new int[]{R.attr.enable};
        public static final int Customvoiceview_enable = 0;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int Voicetagview_enable = 0;
        public static final int[] Voicetagview = new int[]{R.attr.enable};
    }
}
