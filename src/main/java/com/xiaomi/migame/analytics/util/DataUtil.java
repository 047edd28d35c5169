/*
 * Turns device, system, app, optional player and action records into one encoded string and queues
 * work on a single background thread. saveData only adds the string to a pending set persisted in
 * shared preferences; sendData adds it, sends every pending string as a GET request, drops those
 * that got a 200 reply and persists the rest. The lock keeps encoding and queueing of one call
 * together, and the single thread runs tasks in submission order.
 */
package com.xiaomi.migame.analytics.util;

import android.content.Context;
import android.util.Base64;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.AppData;
import com.xiaomi.migame.analytics.model.DeviceData;
import com.xiaomi.migame.analytics.model.PlayerData;
import com.xiaomi.migame.analytics.model.SystemData;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class DataUtil {

    /**
     * One worker thread, so the pending set is changed by one task at a time.
     */
    private Executor mExecutor;
    private final Object lock = new Object();

    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Pending encoded records, loaded once at construction and written back after each task.
     */
    private AtomicReference<HashSet<String>> logSet;

    public DataUtil(Context context) {
        sharedPreferencesUtil = new SharedPreferencesUtil(context, "com.xiaomi.migame.analytics.log");
        // Own copy: the set returned by SharedPreferences must not be modified
        logSet = new AtomicReference<>(new HashSet<>(sharedPreferencesUtil.getSet(ParamKey.SHARED_PREFERENCES_LOG)));
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Merges maps in the order device, system, app, player, action, so a later map overwrites an
     * equal key from an earlier one; the JSON is Base64 encoded URL-safe without line breaks and
     * each padding '=' becomes '.', e.g. 4 bytes give 8 characters ending in "..".
     */
    private String convertToParams(DeviceData deviceData, SystemData systemData, AppData appData, PlayerData playerData, BaseActionData actionData) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.putAll(deviceData.toMap());
        paramMap.putAll(systemData.toMap());
        paramMap.putAll(appData.toMap());
        // Without player data only the other four maps are merged.
        if(playerData != null) {
            paramMap.putAll(playerData.toMap());
        }
        paramMap.putAll(actionData.toMap());

        JSONObject jsonObj = new JSONObject(paramMap);
        byte[] binParam = null;
        try {
            binParam = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(binParam, Base64.URL_SAFE | Base64.NO_WRAP).replace("=", ".");
    }

    public void saveData(DeviceData deviceData, SystemData systemData, AppData appData, PlayerData playerData, BaseActionData actionData) {
        synchronized (lock) {
            // Built now: the action and player objects change after the call (a charge's status,
            // the role level), and the task may run later.
            final String param = convertToParams(deviceData, systemData, appData, playerData, actionData);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    logSet.get().add(param);
                    sharedPreferencesUtil.putSet(ParamKey.SHARED_PREFERENCES_LOG, logSet.get());
                }
            });
        }
    }

    public void sendData(DeviceData deviceData, SystemData systemData, AppData appData, PlayerData playerData, BaseActionData actionData) {
        synchronized (lock) {
            // Built now: the action and player objects change after the call (a charge's status,
            // the role level), and the task may run later.
            final String param = convertToParams(deviceData, systemData, appData, playerData, actionData);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    logSet.get().add(param);

                    HashSet<String> sended = new HashSet<>();
                    // Each pending string goes in the query of its own request with the app id; a
                    // failed one stays in the set for the next sendData.
                    for (String log : logSet.get()) {
                        String url = String.format("https://data.telemetry.example/1px.gif?ac=gm_channel&g=%s&j=%s", appData.getAppId(), log);
                        if (HttpUtil.sendData(url)) {
                            sended.add(log);
                        }
                    }
                    // Removal waits until after the loop, since removing while iterating the set
                    // would throw.
                    logSet.get().removeAll(sended);

                    sharedPreferencesUtil.putSet(ParamKey.SHARED_PREFERENCES_LOG, logSet.get());
                }
            });
        }
    }
}
