/*
 * Action record tagged as a level upgrade, holding nothing beyond the base action and timestamp.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

public class LevelUpgradeData extends BaseActionData {
    public LevelUpgradeData() {
        super(ParamValue.ACTION_LEVEL_UPGRADE);
    }
}
