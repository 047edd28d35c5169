/*
 * Receives fetched role configuration; config gets the response body, or null when the request
 * failed.
 */
package com.xiaomi.migamechannel.callback;

public interface MiGameRoleConfigCallback {
	public void config(String data);
}
