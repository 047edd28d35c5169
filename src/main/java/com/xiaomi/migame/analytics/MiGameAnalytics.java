/*
 * Collects gameplay analytics and forwards each action as a record through DataUtil, together with
 * shared device, system, app and player snapshots. init must succeed first; until then every other
 * entry point only logs ERROR_NOT_INIT. All static state is read and written under a single lock.
 * Charges and missions wait in pending lists between their begin and end calls. A lifecycle
 * listener registered in init opens a fresh TimeData on each activity resume and sends it on
 * pause, but only once onLogin or onRegister has supplied a player.
 */
package com.xiaomi.migame.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.migame.analytics.constant.ResultDescription;
import com.xiaomi.migame.analytics.model.AppData;
import com.xiaomi.migame.analytics.model.DeviceData;
import com.xiaomi.migame.analytics.model.PlayerData;
import com.xiaomi.migame.analytics.model.SystemData;
import com.xiaomi.migame.analytics.model.action.ActiveData;
import com.xiaomi.migame.analytics.model.action.ChargeData;
import com.xiaomi.migame.analytics.model.action.EventData;
import com.xiaomi.migame.analytics.model.action.LevelUpgradeData;
import com.xiaomi.migame.analytics.model.action.LoginData;
import com.xiaomi.migame.analytics.model.action.MissionData;
import com.xiaomi.migame.analytics.model.action.OnceData;
import com.xiaomi.migame.analytics.model.action.RegisterData;
import com.xiaomi.migame.analytics.model.action.TimeData;
import com.xiaomi.migame.analytics.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MiGameAnalytics {

    /**
     * Application context taken in init; it is also handed to each OnceData.
     */
    private static Application mApplicationContext;

    /**
     * Set only at the end of a successful init, so a later call cannot register a second lifecycle
     * listener or rebuild the snapshots.
     */
    private static boolean isInit = false;

    /**
     * Monitor held by every public entry point and both active lifecycle callbacks, so the pending
     * lists, timeAction and playerData are only touched by one thread at a time.
     */
    private static final Object lock = new Object();

    /**
     * Built once in init and sent with every record.
     */
    private static DeviceData deviceData = null;
    private static SystemData systemData = null;
    private static AppData appData = null;
    /**
     * Null until onLogin or onRegister, and replaced whole by each of them; time tracking and
     * level-ups refuse to run while it is null.
     */
    private static PlayerData playerData = null;

    /**
     * Charges begun but not yet ended, matched by order id. Beginning the same order id twice adds
     * a second entry.
     */
    private static ArrayList<ChargeData> chargeActionList = new ArrayList<>();
    /**
     * Missions begun but not yet ended. onMissionBegin refuses an id that is already present, so
     * the list holds at most one entry per mission id.
     */
    private static ArrayList<MissionData> missionActionList = new ArrayList<>();
    /**
     * The time span currently open. It is replaced after each send, so a closed span is never sent
     * twice.
     */
    private static TimeData timeAction = new TimeData();

    /**
     * Sender built in init from the application context; every record passes through its sendData
     * or saveData.
     */
    private static DataUtil dataUtil;

    public static void init(Context context, String appId, String channel, boolean testmode) {

        // After a success, further calls do nothing and log nothing. A call that fails validation
        // leaves isInit false, so init can be retried.
        synchronized (lock) {
            if (!isInit) {
                if (context == null) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                // The cast requires the application context to be an Application instance,
                // otherwise it throws ClassCastException.
                mApplicationContext = (Application) context.getApplicationContext();
                // Registered here only, because isInit blocks every later pass through this block.
                mApplicationContext.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());

                deviceData = new DeviceData(mApplicationContext);
                systemData = new SystemData(mApplicationContext);
                appData = new AppData(mApplicationContext, appId, channel);
                dataUtil = new DataUtil(mApplicationContext);

                isInit = true;

                // 发送本次启动的激活数据
                ActiveData activeAction = new ActiveData();
                // playerData is always null at this point. onLogin and onRegister are the only
                // places that set it, and both refuse to run before isInit is true.
                dataUtil.sendData(deviceData, systemData, appData, playerData, activeAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_INTI);
            }
        }

    }

    /**
     * Records a new pending charge and sends its begin record at once. All five strings must be
     * non-empty. The order id is what the result calls match on later; for example,
     * onChargeBegin("A1", ...) followed by onChargeSuccess("A1") reports and removes that entry.
     */
    public static void onChargeBegin(String orderid, String productId, String productName, String amount, String currencyAmount) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(currencyAmount)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                ChargeData chargeAction = new ChargeData(orderid, productId, productName, amount, currencyAmount);
                // Kept after sending, so the later result call can find this same object and
                // update it.
                chargeActionList.add(chargeAction);
                dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_BEGIN);

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Ends a pending charge as failed, sends the updated record and drops it from the list. An
     * order id that was never begun, or has already ended, only logs ERROR_NOT_CHARGE_BEGIN.
     */
    public static void onChargeFailed(String orderid, String reason) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(reason)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                ChargeData chargeAction = null;

                // Scans the whole list instead of stopping at the first match. Every entry with
                // this order id is removed, and the last one found is the one reported. After two
                // begins for "A1", both entries go and only the later one is sent.
                Iterator<ChargeData> it = chargeActionList.iterator();
                while (it.hasNext()) {
                    ChargeData temp = it.next();
                    if (temp.getOrderId().equals(orderid)) {
                        it.remove();
                        chargeAction = temp;
                    }
                }
                if (chargeAction != null) {
                    chargeAction.setChargeFailed(reason);
                    dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

                    Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_FAILED);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_CHARGE_BEGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Same matching and removal as onChargeFailed, but it marks the record successful and needs no
     * reason.
     */
    public static void onChargeSuccess(String orderid) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(orderid)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                ChargeData chargeAction = null;

                Iterator<ChargeData> it = chargeActionList.iterator();
                while (it.hasNext()) {
                    ChargeData temp = it.next();
                    if (temp.getOrderId().equals(orderid)) {
                        it.remove();
                        chargeAction = temp;
                    }
                }

                if (chargeAction != null) {
                    chargeAction.setChargeSuccess();
                    dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

                    Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_SUCCESS);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_CHARGE_BEGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Sends a custom event right away. eventId and label must be non-empty, while attributes is
     * passed on unchecked, even when null.
     */
    public static void onEvent(String eventId, String label, HashMap<String, String> attributes) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                EventData eventAction = new EventData(eventId, label, attributes);
                dataUtil.sendData(deviceData, systemData, appData, playerData, eventAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_EVENT);
            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Builds the same EventData as onEvent but hands it to dataUtil.saveData instead of sendData.
     */
    public static void onEventDelay(String eventId, String label, HashMap<String, String> attributes) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                EventData eventAction = new EventData(eventId, label, attributes);
                dataUtil.saveData(deviceData, systemData, appData, playerData, eventAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_EVENT_DELAY);

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Closes the open time span the same way onActivityPaused does, sends it and starts a fresh
     * one. Without a logged-in player it sends nothing.
     */
    public static void onExit() {

        synchronized (lock) {
            if (isInit) {
                if (playerData != null) {
                    timeAction.setEnd();
                    dataUtil.sendData(deviceData, systemData, appData, playerData, timeAction);
                    timeAction = new TimeData();

                    Log.d("MiGameAnalytics", ResultDescription.SUCCESS_TIME_END);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Needs a logged-in player and a non-empty level. The role level in playerData is updated
     * before the send, so this level-up record and every later record carry the new level.
     */
    public static void onLevelUpgrade(String level) {

        synchronized (lock) {
            if (isInit) {
                if (playerData != null) {
                    if (!TextUtils.isEmpty(level)) {

                        playerData.setRoleLevel(level);
                        LevelUpgradeData levelupAction = new LevelUpgradeData();
                        dataUtil.sendData(deviceData, systemData, appData, playerData, levelupAction);

                        Log.d("MiGameAnalytics", ResultDescription.SUCCESS_LEVEL_UPGRADE);

                    } else {
                        Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    }

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Replaces playerData with the given player and sends a login record. All six fields must be
     * non-empty; if any is empty, the previous player, if any, is kept.
     */
    public static void onLogin(String playerId, String playerLevel, String roleId, String roleLevel, String zoneId, String zoneName) {
        synchronized (lock) {

            if (isInit) {
                if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(zoneName)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                // Installed before the send, so the login record describes the new player rather
                // than the previous one.
                playerData = new PlayerData(playerId, zoneId, zoneName, roleId, null, roleLevel);
                LoginData loginAction = new LoginData();
                dataUtil.sendData(deviceData, systemData, appData, playerData, loginAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_LOGIN);

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }
    }

    /**
     * Opens a mission and sends its begin record, unless a mission with the same id is still
     * pending. In that case it only logs ERROR_MISSION_HAS_BEGUN; for example, two begins for "m1"
     * send one record.
     */
    public static void onMissionBegin(String taskId, String label) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(label)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                MissionData missionAction = null;

                // Only looks for a match; unlike the end calls, nothing is removed here.
                Iterator<MissionData> itAction = missionActionList.iterator();
                while (itAction.hasNext()) {
                    MissionData candidate = itAction.next();
                    if (candidate.getMissionId().equals(taskId)) {
                        missionAction = candidate;
                    }
                }

                if (missionAction == null) {
                    missionAction = new MissionData(taskId, label);
                    missionActionList.add(missionAction);
                    dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

                    Log.d("MiGameAnalytics",ResultDescription.SUCCESS_MISSION_BEGIN);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_MISSION_HAS_BEGUN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Removes the pending mission with this id, marks it failed with the reason and sends it. Both
     * taskId and reason must be non-empty.
     */
    public static void onMissionFailed(String taskId, String reason) {
        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(reason)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                MissionData missionAction = null;

                Iterator<MissionData> itAction = missionActionList.iterator();
                while (itAction.hasNext()) {
                    MissionData candidate = itAction.next();
                    if (candidate.getMissionId().equals(taskId)) {
                        itAction.remove();
                        missionAction = candidate;
                    }
                }

                if (missionAction != null) {
                    missionAction.setMissionFailed(reason);
                    dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

                    Log.d("MiGameAnalytics",ResultDescription.SUCCESS_MISSION_FAILED);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_MISSION_BEGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Like onMissionFailed but marks success. An id that was never begun, or has already ended,
     * only logs ERROR_NOT_MISSION_BEGIN.
     */
    public static void onMissionSuccess(String taskId) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(taskId)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                MissionData missionAction = null;

                Iterator<MissionData> itAction = missionActionList.iterator();
                while (itAction.hasNext()) {
                    MissionData candidate = itAction.next();
                    if (candidate.getMissionId().equals(taskId)) {
                        itAction.remove();
                        missionAction = candidate;
                    }
                }

                if (missionAction != null) {
                    missionAction.setMissionSuccess();
                    dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

                    Log.d("MiGameAnalytics",ResultDescription.SUCCESS_MISSION_SUCCESS);

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_MISSION_BEGIN);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Sends the event only if OnceData reports that it has not been uploaded before. Otherwise it
     * logs ERROR_ONCE_HAS_UPLOADED at debug level and sends nothing.
     */
    public static void onOnce(String eventId, String label, HashMap<String, String> attributes) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                // Unlike the other records, OnceData receives the application context, and its
                // hasUploaded result alone decides whether anything is sent.
                OnceData onceAction = new OnceData(mApplicationContext, eventId, label, attributes);
                if (!onceAction.hasUploaded()) {
                    dataUtil.sendData(deviceData, systemData, appData, playerData, onceAction);

                    Log.d("MiGameAnalytics", ResultDescription.SUCCESS_ONCE);

                } else {
                    Log.d("MiGameAnalytics", ResultDescription.ERROR_ONCE_HAS_UPLOADED);
                }

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * Same validation and playerData replacement as onLogin, but it sends a register record
     * instead. Either call is enough to unlock the time tracking and level-up paths.
     */
    public static void onRegister(String playerId, String playerLevel, String roleId, String roleLevel, String zoneId, String zoneName) {

        synchronized (lock) {
            if (isInit) {
                if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(zoneName)) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                    return;
                }

                playerData = new PlayerData(playerId, zoneId, zoneName, roleId, null, roleLevel);
                RegisterData registerAction = new RegisterData();
                dataUtil.sendData(deviceData, systemData, appData, playerData, registerAction);

                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_REGISTER);

            } else {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
            }
        }

    }

    /**
     * 监听 Activity 的暂停与恢复
     */
    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        /**
         * Starts a new time span on every resume once a player is known, dropping any span that
         * was never sent. Before login it only logs ERROR_NOT_LOGIN.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (lock) {

                if (isInit) {
                    if (playerData != null) {
                        timeAction = new TimeData();

                        Log.d("MiGameAnalytics",ResultDescription.SUCCESS_TIME_BEGIN);

                    } else {
                        Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                    }

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                }
            }
        }

        /**
         * Closes the current span, sends it and replaces it, so each resume followed by a pause
         * yields one time record. These are the same steps onExit takes.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (lock) {
                if (isInit) {
                    if (playerData != null) {
                        timeAction.setEnd();
                        dataUtil.sendData(deviceData, systemData, appData, playerData, timeAction);
                        timeAction = new TimeData();

                        Log.d("MiGameAnalytics",ResultDescription.SUCCESS_TIME_END);

                    } else {
                        Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                    }

                } else {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
