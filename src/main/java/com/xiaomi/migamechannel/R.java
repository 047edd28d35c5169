package com.xiaomi.migamechannel;

public final class R {

    public static final class anim {
        public static final int mg_browser_share_dialog_in = 2130968588;
        public static final int mg_browser_share_dialog_out = 2130968589;
    }

    public static final class color {
        public static final int mg_browser_background = 2131296341;
        public static final int mg_browser_progressbar_color = 2131296342;
        public static final int mg_browser_reload_button_background = 2131296343;
        public static final int mg_browser_share_cancel_button_background = 2131296344;
        public static final int mg_browser_share_dialog_background = 2131296345;
        public static final int mg_browser_text_color = 2131296346;
        public static final int mg_browser_toolbar_background = 2131296347;
    }

    public static final class drawable {
        public static final int mg_browser_icon_back_disable = 2130837659;
        public static final int mg_browser_icon_back_normal = 2130837660;
        public static final int mg_browser_icon_close_normal = 2130837661;
        public static final int mg_browser_icon_forward_disable = 2130837662;
        public static final int mg_browser_icon_forward_normal = 2130837663;
        public static final int mg_browser_icon_load_failed = 2130837664;
        public static final int mg_browser_icon_moments = 2130837665;
        public static final int mg_browser_icon_qq = 2130837666;
        public static final int mg_browser_icon_qzone = 2130837667;
        public static final int mg_browser_icon_reload_normal = 2130837668;
        public static final int mg_browser_icon_wechat = 2130837669;
        public static final int mg_browser_icon_weibo = 2130837670;
        public static final int mg_button = 2130837671;
        public static final int mg_progressbar = 2130837672;
    }

    public static final class id {
        public static final int close = 2131361998;
        public static final int goBack = 2131361996;
        public static final int goForward = 2131361997;
        public static final int loadFailed = 2131362000;
        public static final int loadFailedButton = 2131362002;
        public static final int loadFailedText = 2131362001;
        public static final int moments = 2131362005;
        public static final int progressBar = 2131361994;
        public static final int qq = 2131362008;
        public static final int qzone = 2131362009;
        public static final int reload = 2131361999;
        public static final int share_cancel = 2131362010;
        public static final int textView = 2131361993;
        public static final int toolBar = 2131361995;
        public static final int videoLayout = 2131362004;
        public static final int webView = 2131362003;
        public static final int webViewLayout = 2131361992;
        public static final int wechat = 2131362006;
        public static final int weibo = 2131362007;
    }

    public static final class layout {
        public static final int mg_activity_webview = 2130903077;
        public static final int mg_browser_share_dialog = 2130903078;
    }

    public static final class string {
        public static final int app_name = 2131034285;
        public static final int load_failed_retry = 2131034290;
        public static final int moments = 2131034294;
        public static final int qq = 2131034298;
        public static final int qzone = 2131034299;
        public static final int reload = 2131034300;
        public static final int wechat = 2131034308;
        public static final int weibo = 2131034309;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131165330;
        public static final int mg_browser_share_dialog_style = 2131165546;
    }
}
