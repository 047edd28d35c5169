package com.peldadex.sdk.base;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.verify.UToken;

import java.util.List;

/**
 * The results PeldaDexSDK raises: plugin results as codes, the channel login message, the
 * server's auth result and logout.
 */
public interface IXMGameSDKListener {

    void onAuthResult(UToken authResult);

    void onCustomInitResult(String message);

    void onFirstTouristLogin();

    void onLoginResult(String message);

    void onLogout();

    void onProductQueryResult(List<ProductQueryResult> list);

    void onResult(int code, String msg);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onSwitchAccount();

    void onSwitchAccount(String swAccountResult);
}
