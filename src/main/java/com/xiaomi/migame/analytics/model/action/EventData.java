/*
 * Custom event record built from an id, a name and a string map; toMap adds the id and the map, as
 * one nested value, to the base action and timestamp entries.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class EventData extends BaseActionData {

    private String eventId;
    private String eventName;
    private HashMap<String, String> eventData;

    public EventData(String eventId, String eventName, HashMap<String, String> eventData) {
        super(ParamValue.ACTION_EVENT);
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public HashMap toMap() {
        HashMap<String, Object> map = super.toMap();
        map.put(ParamKey.ACTION_EVENT_ID, eventId);
        // The map is stored by reference, so changes the caller makes before toMap runs show up in
        // the output.
        map.put(ParamKey.ACTION_EVENT_MAP, eventData);
        return map;
    }
}
