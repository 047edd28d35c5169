/*
 * Central table of integer codes and resource names shared by the SDK. USER_* and PAY_* codes
 * identify login and payment channels. BindFragment switches on USER_* keys from the user plugin
 * map and pairs each key with a CHANNEL_* string resource name and a LOGO_* drawable name, both
 * resolved at runtime through ResourcesUtils. The nested path table is read by UrlPath, which
 * appends each entry to a configured base address.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class Constants {
    /**
     * Login channel codes are map keys, not array indexes, so gaps such as 2, 3 and 11 are fine.
     * Each value must stay unique because BindFragment uses these values as switch case labels.
     */
    public static final int USER_VISITOR = 0;
    public static final int USER_XIAOMI = 10;
    public static final int USER_LATIN_GAME_BOX = 12;
    public static final int USER_GOOGLE = 1;
    public static final int USER_WECHAT = 4;
    public static final int USER_FACEBOOK = 9;
    public static final int USER_TENCENTQQ = 5;

    /**
     * Payment channel codes are numbered apart from USER_*, so PAY_GOOGLEPAY and USER_GOOGLE both
     * being 1 does not clash.
     */
    public static final int PAY_GOOGLEPAY = 1;
    public static final int PAY_MIPAY = 2;
    public static final int PAY_WEPAY = 4;
    public static final int PAY_ALIPAY = 11;

    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILED = 0;

    public static final int VISITOR_STATE_TRUE = 1;
    public static final int VISITOR_STATE_FALSE = 0;

    /**
     * Window dim level applied behind each dialog fragment here; the window attribute takes 0 (no
     * dim) through 1 (black).
     */
    public static final float DIMAMOUNT = (float) 0.8;

    //通道名称
    public static final String CHANNEL_VISITOR = "migame_channel_visitor";
    public static final String CHANNEL_XIAOMI = "migame_channel_xiaomi";
    public static final String CHANNEL_GOOGLE = "migame_channel_google";
    public static final String CHANNEL_WEIXIN = "migame_channel_weixin";
    public static final String CHANNEL_FACEBOOK = "migame_channel_facebook";
    public static final String CHANNEL_QQ = "migame_channel_qq";


    public static final String CHANNEL_GOOGLEPAY = "migame_channel_googlepay";
    public static final String CHANNEL_MIPAY = "migame_channel_mipay";
    public static final String CHANNEL_WEPAY = "migame_channel_wepay";
    public static final String CHANNEL_ALIPAY = "migame_channel_alipay";

    //通道图标
    public static final String LOGO_VISITOR = "migame_login_visitor";
    public static final String LOGO_XIAOMI = "migame_login_xiaomi";
    public static final String LOGO_GOOGLE = "migame_login_google";
    public static final String LOGO_WEIXIN = "migame_login_weixin";
    public static final String LOGO_FACEBOOK = "migame_login_facebook";
    public static final String LOGO_QQ = "migame_login_qq";

    public static final String LOGO_GOOGLEPAY = "migame_pay_googlepay";
    public static final String LOGO_MIPAY = "migame_pay_mipay";
    public static final String LOGO_WEPAY = "migame_pay_wepay";
    public static final String LOGO_ALIPAY = "migame_pay_alipay";

    /**
     * Relative paths without a leading slash; UrlPath, in the same package, can read these
     * protected fields and joins them to the base address.
     */
    public static class severPath {
        protected static final String PATH_VISITOR_FETCH = "user/canTouristLogin";
        protected static final String PATH_VISITOR_LOGIN = "user/touristLogin";
        protected static final String PATH_VISITOR_BINDING = "user/touristBind";


        protected static final String PATH_ORDER_CREATE = "order/createOrder";
        protected static final String PATH_ORDER_QUERY = "order/queryOrder";

        protected static final String PATH_USER = "user/login";
        protected static final String PATH_PAY_CALLBACK_GOOGLE = "pay/googlepay/validateReceipt";


    }

    public static class ServerCode {
        public static final int TOKEN_OUT_OF_DATE = 2003;

    }

}
