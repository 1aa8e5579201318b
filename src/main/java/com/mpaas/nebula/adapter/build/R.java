package com.mpaas.nebula.adapter.build;

public final class R {
    private R() {}

    public static final class color {
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT = 2131099709;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON = 2131099710;
        public static final int h5_web_loading_default_bg = 2131099872;
        public static final int h5_web_loading_dot_dark = 2131099873;
        public static final int h5_web_loading_dot_dark_new = 2131099874;
        public static final int h5_web_loading_dot_light = 2131099875;
        public static final int h5_web_loading_dot_light_new = 2131099876;
        public static final int h5_web_loading_text = 2131099877;
        public static final int mpadapter_UIControlStateHighlighted = 2131099923;
        public static final int mpadapter_black = 2131099924;
        public static final int mpadapter_gray = 2131099925;
        private color() {}
    }

    public static final class dimen {
        public static final int h5_loading_back_button_width = 2131165541;
        public static final int h5_loading_divider_height = 2131165545;
        public static final int h5_loading_divider_width = 2131165546;
        public static final int h5_loading_dot_margin = 2131165547;
        public static final int h5_loading_dot_margin_center = 2131165548;
        public static final int h5_loading_dot_margin_top = 2131165549;
        public static final int h5_loading_dot_margin_top_new = 2131165550;
        public static final int h5_loading_dot_size = 2131165551;
        public static final int h5_loading_icon_margin_top = 2131165552;
        public static final int h5_loading_icon_size = 2131165553;
        public static final int h5_loading_title_height = 2131165554;
        public static final int h5_loading_title_margin_left = 2131165555;
        public static final int h5_loading_title_margin_top = 2131165556;
        public static final int h5_loading_title_margin_top_new = 2131165557;
        public static final int h5_loading_title_width = 2131165558;
        public static final int h5_loading_titlebar_height = 2131165559;
        private dimen() {}
    }

    public static final class drawable {
        public static final int default_nebulaadapter_loading_icon = 2131230904;
        public static final int h5_title_bar_back_btn = 2131231064;
        public static final int h5_title_bar_back_btn_press = 2131231066;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 2131231173;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector = 2131231174;
        public static final int mpaas_default_title_back = 2131231176;
        public static final int mpaas_default_title_close = 2131231177;
        public static final int mpadapter_btn_keyboard_key = 2131231178;
        public static final int mpadapter_ic_ime_delete = 2131231179;
        public static final int mpadapter_iconfont_enter = 2131231180;
        private drawable() {}
    }

    public static final class id {
        public static final int h5_bt_image = 2131296688;
        public static final int h5_bt_image1 = 2131296689;
        public static final int h5_bt_options = 2131296690;
        public static final int h5_bt_options1 = 2131296691;
        public static final int h5_bt_text = 2131296692;
        public static final int h5_bt_text1 = 2131296693;
        public static final int h5_h_divider_intitle = 2131296728;
        public static final int h5_ll_title = 2131296739;
        public static final int h5_nav_close = 2131296759;
        public static final int h5_nav_options = 2131296764;
        public static final int h5_nav_options1 = 2131296765;
        public static final int h5_rl_title = 2131296777;
        public static final int h5_rl_title_bar = 2131296778;
        public static final int h5_status_bar_adjust_view = 2131296785;
        public static final int h5_title_bar = 2131296793;
        public static final int h5_title_bar_layout = 2131296794;
        public static final int h5_tv_nav_back = 2131296797;
        public static final int h5_tv_subtitle = 2131296802;
        public static final int h5_tv_title = 2131296803;
        public static final int h5_tv_title_img = 2131296804;
        public static final int h5_v_divider = 2131296805;
        public static final int keyboard_layout = 2131296910;
        public static final int keyboard_view = 2131296911;
        public static final int my_longclickdialog_itemtxt = 2131297027;
        private id() {}
    }

    public static final class layout {
        public static final int mp_nebula_adapter_h5_keyboard = 2131493068;
        public static final int mpaas_default_title_bar = 2131493075;
        private layout() {}
    }

    public static final class string {
        public static final int add_favorites_failed = 2131755062;
        public static final int add_favorites_success = 2131755063;
        public static final int cancel = 2131755142;
        public static final int canceldownload = 2131755145;
        public static final int dec_qrcode = 2131755168;
        public static final int download = 2131755173;
        public static final int downloadfail = 2131755186;
        public static final int downloading = 2131755187;
        public static final int downloadsuccess = 2131755189;
        public static final int favoriteurl = 2131755234;
        public static final int getcontact_failed_auth = 2131755244;
        public static final int h5_app_update_data = 2131755282;
        public static final int h5_biz_cannot_find_service = 2131755284;
        public static final int h5_biz_cannot_save_result = 2131755285;
        public static final int h5_biz_no_permission = 2131755286;
        public static final int h5_biz_service_already_started = 2131755287;
        public static final int h5_cancel = 2131755293;
        public static final int h5_choose_album = 2131755295;
        public static final int h5_download_warn = 2131755310;
        public static final int h5_download_warn_not_wifi = 2131755311;
        public static final int h5_download_warn_title = 2131755312;
        public static final int h5_error_app_msg = 2131755316;
        public static final int h5_error_getAppInfo = 2131755317;
        public static final int h5_error_message = 2131755318;
        public static final int h5_file_notFound = 2131755329;
        public static final int h5_list_empty = 2131755337;
        public static final int h5_no_right = 2131755374;
        public static final int h5_no_right_invoke = 2131755375;
        public static final int h5_photo = 2131755379;
        public static final int h5_provider = 2131755380;
        public static final int h5_shareurl = 2131755402;
        public static final int h5_update_again = 2131755413;
        public static final int h5_update_fail = 2131755414;
        public static final int h5_update_loading = 2131755415;
        public static final int h5_upload_file = 2131755416;
        public static final int h5_video = 2131755418;
        public static final int inputsafe = 2131755571;
        public static final int invalidparam = 2131755580;
        public static final int locate_failed = 2131755634;
        public static final int locate_failed_auth = 2131755635;
        public static final int locate_failed_gps = 2131755636;
        public static final int locate_net_error = 2131755638;
        public static final int locate_timeout = 2131755639;
        public static final int locationmsg = 2131755642;
        public static final int locationnegbtn = 2131755643;
        public static final int locationposbtn = 2131755644;
        public static final int logoutfail = 2131755647;
        public static final int long_string_error = 2131755648;
        public static final int lossparam = 2131755649;
        public static final int nav_share = 2131755714;
        public static final int networkbusi = 2131755737;
        public static final int norightinvoke = 2131755741;
        public static final int not_get_value = 2131755745;
        public static final int notagreeuseloc = 2131755746;
        public static final int ok = 2131755749;
        public static final int ppdownload = 2131755860;
        public static final int registerfail = 2131755870;
        public static final int rpc_exception = 2131755874;
        public static final int rpc_exception_message = 2131755875;
        public static final int save_failed = 2131755877;
        public static final int save_image_failed = 2131755878;
        public static final int save_image_to = 2131755879;
        public static final int save_to_phone = 2131755880;
        public static final int send_to_contact = 2131755885;
        public static final int send_to_favorites = 2131755886;
        public static final int startdownload = 2131755908;
        public static final int syncupfail = 2131755913;
        public static final int whetherdownload = 2131756010;
        public static final int wifidownload = 2131756011;
        private string() {}
    }

    public static final class style {
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme = 2131821336;
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle = 2131821337;
        private style() {}
    }

    public static final class xml {
        public static final int mpadapter_h5_input_num = 2131951623;
        private xml() {}
    }
}
