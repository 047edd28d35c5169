package com.peldadex.sdk;

public final class R {

    public static final class layout {
        public static final int mio_activity_paylist=0x7f030031;
        public static final int mio_item_pay=0x7f030032;

        public static final int mio_login_item_method_square=0x7f030033;
    }

    public static final class string {
        public static final int peldadex_finshing_pay=0x7f050049;
        public static final int peldadex_get_order_failed=0x7f05004a;
        public static final int peldadex_start_paying=0x7f05004b;
    }

    public static final class id {
        public static final int act_item_arrow=0x7f0a010b;

        public static final int iv_logo=0x7f0a0109;

        public static final int mio_method_square_item_icon=0x7f0a010d;

        public static final int mio_method_square_item_title=0x7f0a010e;

        public static final int mipay_method_square=0x7f0a010c;
        public static final int tv_name=0x7f0a010a;
        public static final int tv_price=0x7f0a0107;
        public static final int tv_purchase_name=0x7f0a0106;
        public static final int lv_pay=0x7f0a0108;
        public static final int ll_container=0x7f0a0105;
    }
    
    
    public static final class drawable {
        public static final int mio_btn_bg = 0x7f0200c2;
        public static final int mio_btn_bg_click = 0x7f0200c3;
        public static final int mio_btn_change_account_nor = 0x7f0200c4;
        public static final int mio_btn_change_account_sel = 0x7f0200c5;
        public static final int mio_close = 0x7f0200c6;
        public static final int mio_icon_login_wait = 0x7f0200c7;
        public static final int mio_img_title = 0x7f0200c8;
        public static final int mio_list_item_single_bg_60_n = 0x7f0200c9;
        public static final int mio_list_item_single_bg_60_p = 0x7f0200ca;
        public static final int mio_login_third_account_mi = 0x7f0200cb;
        public static final int mio_login_third_account_mi_pure = 0x7f0200cc;
        public static final int mio_login_third_account_qq = 0x7f0200cd;
        public static final int mio_login_third_account_qq_pure = 0x7f0200ce;
        public static final int mio_login_third_account_wb = 0x7f0200d0;
        public static final int mio_login_third_account_wx = 0x7f0200d1;
        public static final int mio_mipay_payment_alipay = 0x7f0200d2;
        public static final int mio_mipay_payment_arrow = 0x7f0200d3;
        public static final int mio_mipay_payment_wx = 0x7f0200d4;
        public static final int mio_pad_bg_float_win = 0x7f0200d5;
        public static final int mio_selector_login_item = 0x7f0200d6;
        public static final int mio_selector_mipayment_item = 0x7f0200d7;
        public static final int mio_shape_login_normal = 0x7f0200d8;
        public static final int mio_shape_login_press = 0x7f0200d9;
     }
}
