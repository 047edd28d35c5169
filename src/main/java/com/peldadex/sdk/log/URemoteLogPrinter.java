/*
 * Buffers log entries in memory and sends them in batches by HTTP POST. print queues an entry and
 * starts a daemon timer on first use. Every interval milliseconds the timer task drains the shared
 * synchronized list and posts the drained entries as one JSON array under the key "log". An
 * exception while sending stops the timer, and the next print starts a new one.
 */
package com.peldadex.sdk.log;

import com.peldadex.sdk.utils.PeldaDexHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class URemoteLogPrinter {
	private Timer timer;

	/**
	 * Period in milliseconds between batch sends; the first send waits 100 ms.
	 */
	private int interval = 1000;

	private List<ULog> logs;

	private String url;

	private boolean running;

	public URemoteLogPrinter() {
		this.logs = Collections.synchronizedList(new ArrayList());
	}

	public URemoteLogPrinter(String url, int interval) {
		this.logs = Collections.synchronizedList(new ArrayList());
		this.url = url;
		this.interval = interval;
	}

	/**
	 * Copy and clear happen under one lock, so an entry added at the same time lands whole in this
	 * batch or the next and is never dropped between the two steps.
	 */
	public List<ULog> getAndClear() {
		synchronized (this.logs) {
			List buffer = new ArrayList(this.logs);
			this.logs.clear();
			return buffer;
		}
	}

	public void print(ULog log) {
		start();
		synchronized (this.logs) {
			this.logs.add(log);
		}
	}

	public void printImmediate(String serviceUrl, ULog log) {
		Map param = new HashMap();
		param.put("log", log.toJSON());
		PeldaDexHttpUtils.httpPost(serviceUrl, param);
	}

	public synchronized void start() {
		if (this.running) {
			return;
		}
		this.running = true;
		LogPrintTask task = new LogPrintTask();
		this.timer = new Timer(true);
		this.timer.scheduleAtFixedRate(task, 100L, this.interval);
	}

	public synchronized void stop() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.running = false;
	}

	class LogPrintTask extends TimerTask {
		LogPrintTask() {
		}

		@Override
		public void run() {
			try {
				List<ULog> buffer = URemoteLogPrinter.this.getAndClear();
				if (buffer.size() <= 0) {
					return;
				}
				StringBuilder builder = new StringBuilder();
				builder.append("[");
				for (ULog log : buffer) {
					builder.append(log.toJSON()).append(",");
				}
				// Drops the trailing comma, so entries a and b give "[a,b]"; the empty check above
				// keeps this from removing the opening bracket.
				builder.deleteCharAt(builder.length() - 1).append("]");

				Map param = new HashMap();
				param.put("log", builder.toString());
				PeldaDexHttpUtils.httpPost(URemoteLogPrinter.this.url, param);
			} catch (Exception e) {
				e.printStackTrace();
				URemoteLogPrinter.this.stop();
			}
		}
	}
}
