package com.evteria.gamecenter.channeltwo.v1reader;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the channel JSON that channel packaging stores as the apk's zip comment, which a v1 (jar)
 * signature does not cover.
 */
public class ApkCommentReader {

	/**
	 * Returns the comment text, or null if the apk has none or can't be read as a zip.
	 */
	public static String readComment(File apk) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(apk);
			return zip.getComment();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
