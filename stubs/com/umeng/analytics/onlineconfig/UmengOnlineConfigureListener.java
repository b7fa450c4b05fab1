// Stand-in for com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener of the Umeng SDK,
// which is not served.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Receives the online parameters after MobclickAgent.updateOnlineConfig.
 */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
