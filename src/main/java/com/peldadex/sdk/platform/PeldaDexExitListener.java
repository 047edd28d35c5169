package com.peldadex.sdk.platform;

/**
 * Told when the game may exit (the user plugin has no exit of its own).
 */
public interface PeldaDexExitListener {

    void onGameExit();
}
