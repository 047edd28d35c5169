/*
 * Share plugin contract, registered as plugin type 4.
 */
package com.peldadex.sdk;

public interface IShare extends IPlugin {
    int PLUGIN_TYPE = 4;

    void share(ShareParams param);
}
