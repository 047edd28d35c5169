/*
 * The game-facing callback. Unlike IXMGameSDKListener, it reports login and account switch as a
 * UToken rather than a raw message, and it adds separate init, pay and destroy results.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.verify.UToken;

import java.util.List;

/**
 * The game's callback, given to PeldaDexPlatform.init.
 */
public interface PeldaDexInitListener {

    void onCustomInitResult(String message);

    void onDestroy();

    void onFirstTouristLogin();

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onResult(int code, String msg);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onSwitchAccount(UToken token);
}
