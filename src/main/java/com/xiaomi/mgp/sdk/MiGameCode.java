/*
 * Names the integer result codes for network, init, login, pay, binding, account switching and
 * token expiry. Values 0 to 11 run in sequence, and the token code stands apart at 2003.
 */
package com.xiaomi.mgp.sdk;

public class MiGameCode {
    public static final int CODE_NO_NETWORK = 0;
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAILED = 2;
    public static final int CODE_NO_INIT = 3;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAILED = 5;
    public static final int CODE_PAY_SUCCESS = 6;
    public static final int CODE_PAY_FAILED = 7;
    public static final int CODE_BIND_SUCCESS = 8;
    public static final int CODE_BIND_FAILED = 9;
    public static final int CODE_SWITCH_SUCCESS = 10;
    public static final int CODE_SWITCH_FAILED = 11;
    public static final int CODE_TOKEN_OUT_OF_DATE = 2003;
}
