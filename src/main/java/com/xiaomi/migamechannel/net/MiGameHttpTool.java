/*
 * Queues network work on one background thread so callers don't block. Each statistics upload or
 * role-config fetch becomes a Runnable that appends its argument to a fixed URL prefix from
 * Constants and runs it through HttpClientManager.executeHttpGet. The executor is single-threaded,
 * so tasks run one at a time in submission order.
 */
package com.xiaomi.migamechannel.net;

import com.xiaomi.migamechannel.callback.MiGameRoleConfigCallback;
import com.xiaomi.migamechannel.utils.Constants;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MiGameHttpTool {

	/**
	 * The single worker thread also keeps HttpClientManager's shared client to one request at a
	 * time for work queued here.
	 */
	private static Executor sExecutor = Executors.newSingleThreadExecutor();

	/*
	 * Queues an upload of the encoded statistics; always returns true.
	 */
	public static boolean sendStatistics(String encode) {
		sExecutor.execute(new UploadRunnable(encode));
		return true;
	}

	/**
	 * Returns true at once; the callback runs later on the worker thread, not on the caller's.
	 */
	public static boolean getRoleInfo(String token,
			MiGameRoleConfigCallback callback) {
		sExecutor.execute(new GetRoleInfoRunnable(token, callback));
		return true;
	}

	private static class UploadRunnable implements Runnable {

		public UploadRunnable(String encode) {
			// encode is appended without escaping; HttpGet rejects a URI with illegal characters,
			// and executeHttpGet then catches that and returns null.
			httpUrl = Constants.ANDROID_GAME_STATISTICS_URL + encode;
		}

		String httpUrl;

		@Override
		public void run() {
			HttpClientManager.executeHttpGet(httpUrl);
		}

	}

	private static class GetRoleInfoRunnable implements Runnable {

		public GetRoleInfoRunnable(String token,
				MiGameRoleConfigCallback callback) {
			httpUrl = Constants.ANDROID_GAME_ROLE_URL + token;
			this.mCallback = callback;
		}

		String httpUrl;
		MiGameRoleConfigCallback mCallback;

		@Override
		public void run() {
			String data = HttpClientManager.executeHttpGet(httpUrl);
			// data is null when the request failed or the status was not 200; mCallback is called
			// in both cases.
			this.mCallback.config(data);
		}

	}

}
