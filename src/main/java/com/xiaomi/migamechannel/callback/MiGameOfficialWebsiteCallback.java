/*
 * Callback contract for a website flow: one method receives a finishing data string, the other a
 * share request with its type, content type, text, link, image bytes and a final string psd.
 */
package com.xiaomi.migamechannel.callback;

import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareContentType;
import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareType;

public interface MiGameOfficialWebsiteCallback {
	public void finish(String data);

	public void share(MiGameOfficialWebsiteShareType type,
			MiGameOfficialWebsiteShareContentType contentType, String title,
			String content, String linkUrl, byte[] realImage,
			byte[] thumbImage, String psd);
}
