/*
 * Sends one stored report on whatever thread runs it. GET uses mParam as the whole url, and POST
 * sends mParam as a JSON body to sPostUrl, read at run time. The reply is only logged, and only in
 * debug mode. The static request is also used by ReportManager's upload-policy fetch.
 */
package com.peldadex.wali.gamecenter.report;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one stored report: for GET the param is the whole url, for POST it is the body sent to the
 * post url.
 */
public class InsertRecord implements Runnable {
    private final String mParam;
    private final ReportManager.REPORT_METHOD mMethod;

    public InsertRecord(String param, ReportManager.REPORT_METHOD method) {
        mParam = param;
        mMethod = method;
    }

    @Override
    public void run() {
        try {
            // Constant first in the comparison, so a null method sends a POST.
            String reply = ReportManager.REPORT_METHOD.GET == mMethod
                    ? request(mParam, "GET", null)
                    : request(ReportManager.sPostUrl, "POST", mParam);
            if (ReportManager.getInstance().isDebugging) {
                Log.e("ReportManager", mMethod + " reply = " + reply);
            }
        } catch (IOException e) {
            // Network errors are dropped silently outside debug mode; the caller never learns the
            // outcome.
            if (ReportManager.getInstance().isDebugging) {
                e.printStackTrace();
            }
        }
    }

    /** Returns the reply body of a 200 answer, or null for any other status. */
    static String request(String url, String method, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Checking the status before reading turns every non-200 answer, including other 2xx
            // codes, into null instead of an exception or a partial body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on both the early null return and a thrown IOException, so the connection is
            // always released.
            conn.disconnect();
        }
    }
}
