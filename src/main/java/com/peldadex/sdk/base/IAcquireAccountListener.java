package com.peldadex.sdk.base;

/**
 * Receives the account message a user plugin hands back (used to bind a tourist account).
 */
public interface IAcquireAccountListener {

    void onAcquireAccountResult(String account);
}
