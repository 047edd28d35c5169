/*
 * Builds channel-keyed plugin registries from a JSON config object. The "payPlugin" and
 * "loginPlugin" arrays hold entries with an int "code" and a class "name". Each class is created
 * through its no-arg constructor and cast to MIPay or MIUser. A later entry with the same code
 * replaces an earlier one in its map.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginParams {
    private Map<Integer, MIPay> payPlugins;
    private Map<Integer, MIUser> userPlugins;

    public PluginParams(JSONObject pluginsConfig) {
        payPlugins = new HashMap<>();
        userPlugins = new HashMap<>();

        try {
            // Both arrays are fetched before either loop, so if either key is missing, both maps
            // stay empty.
            JSONArray payPlugins = pluginsConfig.getJSONArray("payPlugin");
            JSONArray userPlugins = pluginsConfig.getJSONArray("loginPlugin");

            for (int i = 0; i < payPlugins.length(); i++) {
                JSONObject payPlugin = payPlugins.getJSONObject(i);
                int channelId = payPlugin.getInt("code");

                // On a checked failure, the remaining entries are skipped and the ones already put
                // stay registered. A class that does not implement MIPay throws
                // ClassCastException, which is not caught here.
                Class<?> clz = Class.forName(payPlugin.getString("name"));
                MIPay pay = (MIPay) clz.newInstance();
                // The local arrays shadow the fields, so the puts go through this.
                this.payPlugins.put(channelId, pay);
            }

            for (int i = 0; i < userPlugins.length(); i++) {
                JSONObject userPlugin = userPlugins.getJSONObject(i);
                int channelId = userPlugin.getInt("code");

                Class<?> clz = Class.forName(userPlugin.getString("name"));
                MIUser user = (MIUser) clz.newInstance();
                this.userPlugins.put(channelId, user);
            }
        } catch (JSONException e) {
            // Failures are only printed. The constructor still completes, and the getters return
            // whatever was filled before the error.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, MIPay> getPayPlugins() {
        return payPlugins;
    }

    public Map<Integer, MIUser> getUserPlugins() {
        return userPlugins;
    }
}
