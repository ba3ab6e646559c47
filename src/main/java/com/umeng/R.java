package com.umeng;

public final class R {
    private R() {}

    public static final class drawable  {
        private drawable() {}

        public static final int umeng_socialize_delete = 2131231812;
        public static final int umeng_socialize_edit_bg = 2131231813;
        public static final int umeng_socialize_menu_default = 2131231815;
        public static final int umeng_socialize_more = 2131231816;
        public static final int umeng_socialize_share_music = 2131231819;
        public static final int umeng_socialize_share_video = 2131231820;
        public static final int umeng_socialize_share_web = 2131231821;
        public static final int umeng_socialize_back_icon = 2131231808;
        public static final int umeng_socialize_btn_bg = 2131231809;
        public static final int umeng_socialize_copy = 2131231810;
        public static final int umeng_socialize_copyurl = 2131231811;

    }

    public static final class id  {
        private id() {}


        public static final int progress_bar_parent = 2131297226;
        public static final int socialize_image_view = 2131297677;
        public static final int socialize_text_view = 2131297678;

        public static final int umeng_back = 2131297828;
        public static final int umeng_del = 2131297829;
        public static final int umeng_image_edge = 2131297830;
        public static final int umeng_share_btn = 2131297831;
        public static final int umeng_share_icon = 2131297832;
        public static final int umeng_socialize_follow = 2131297833;
        public static final int umeng_socialize_follow_check = 2131297834;
        public static final int umeng_socialize_share_bottom_area = 2131297835;
        public static final int umeng_socialize_share_edittext = 2131297836;
        public static final int umeng_socialize_share_titlebar = 2131297837;
        public static final int umeng_socialize_share_word_num = 2131297838;
        public static final int umeng_socialize_titlebar = 2131297839;
        public static final int umeng_title = 2131297840;
        public static final int umeng_web_title = 2131297841;
        public static final int webView = 2131297874;
        public static final int root = 2131297544;
    }

    public static final class layout  {
        private layout() {}





        public static final int socialize_share_menu_item = 2131493236;
        public static final int umeng_socialize_oauth_dialog = 2131493239;
        public static final int umeng_socialize_share = 2131493240;
    }

    public static final class string  {
        private string() {}


        public static final int umeng_socialize_sharetodouban = 2131690024;
        public static final int umeng_socialize_sharetolinkin = 2131690025;
        public static final int umeng_socialize_sharetorenren = 2131690026;
        public static final int umeng_socialize_sharetosina = 2131690027;
        public static final int umeng_socialize_sharetotencent = 2131690028;
        public static final int umeng_socialize_sharetotwitter = 2131690029;
        public static final int app_name = 2131689512;
    }

    public static final class style  {
        private style() {}


        public static final int umeng_socialize_popup_dialog = 2131755563;
        public static final int Theme_UMDefault = 2131755405;
    }
}
