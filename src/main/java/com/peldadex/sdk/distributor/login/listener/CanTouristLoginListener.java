package com.peldadex.sdk.distributor.login.listener;

/**
 * Told whether this device may log in as a tourist.
 */
public interface CanTouristLoginListener {

    void onResult(boolean canTouristLogin);
}
