/*
 * Performs blocking HTTP GET requests through a static Apache HttpClient that is rebuilt for every
 * request. executeHttpGet calls onStartHttpClient, which builds a fresh parameter set and
 * connection manager through initHttpClient and stores the client in sClient. It then runs the
 * request and ends every path by shutting the manager down with shutdown. Exceptions are
 * classified and logged by getRequestException. Callers get the body of a 200 response or null.
 * The client and its params are static state, and _lock_ guards their creation and shutdown.
 */
package com.xiaomi.migamechannel.net;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientManager {
	/**
	 * Error categories, one for each exception family that getRequestException recognizes, with
	 * HTTP_OTHER_ERROR as the fallback.
	 */
	private enum HTTP_REQUEST_ERROR {
		HTTP_NONE_ERROR, HTTP_SSL_ERROR, HTTP_CONNECT_ERROR, HTTP_SOCKET_ERROR, HTTP_SOCKET_TIMEOUT_ERROR, HTTP_CONNECT_TIMEOUT_ERROR, HTTP_UNKNOWN_HOST_ERROR, HTTP_UNSUPPORTED_ENCODING, HTTP_OTHER_ERROR
	}

	/**
	 * Returns the body only for status 200 with an entity. A non-200 response, a null url (thrown
	 * and caught below) and any other exception all yield null.
	 */
	public static String executeHttpGet(String url) {
		HttpGet get = null;
		try {
			if (url == null) {
				throw new RuntimeException("url is null");
			}
			get = new HttpGet(url);
			// Builds a new client and connection manager for this request, because every path
			// through this method shuts the previous manager down.
			onStartHttpClient();
			HttpResponse resp = sClient.execute(get);
			if (resp != null && resp.getEntity() != null
					&& resp.getStatusLine().getStatusCode() == 200) {
				Log.v(TAG, "upload success");
				// The body is read before shutdown, because shutting down the connection manager
				// closes the connection the entity is streamed from.
				String body = EntityUtils.toString(resp.getEntity());
				shutdown();
				return body;
			} else {
				Log.v(TAG,
						"upload "
								+ "failed :"
								+ resp.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			// Only logs the category. The request is then aborted so its connection is released
			// before the shutdown below.
			getRequestException(e);
			if (get != null) {
				get.abort();
			}
		}
		shutdown();
		return null;
	}

	/**
	 * Tests types in order and the first match wins. ConnectException is a subclass of
	 * SocketException, so it must be tested first to get HTTP_CONNECT_ERROR rather than
	 * HTTP_SOCKET_ERROR.
	 */
	private static HTTP_REQUEST_ERROR getRequestException(Exception e) {
		HTTP_REQUEST_ERROR mHttpRequestError;
		if (e instanceof UnsupportedEncodingException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_UNSUPPORTED_ENCODING;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof SSLPeerUnverifiedException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SSL_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof ConnectException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_CONNECT_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof SocketException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SOCKET_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof SocketTimeoutException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SOCKET_TIMEOUT_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof ConnectTimeoutException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_CONNECT_TIMEOUT_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else if (e instanceof UnknownHostException) {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_UNKNOWN_HOST_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		} else {
			mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_OTHER_ERROR;
			Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
		}
		return mHttpRequestError;
	}

	/**
	 * Rebuilds sParams on every call and returns a new thread-safe pooled manager that knows only
	 * the http scheme (port 80) and the https scheme (port 443).
	 */
	private static synchronized ThreadSafeClientConnManager initHttpClient() {
		sParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(sParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(sParams, CHARSET);
		HttpProtocolParams.setUseExpectContinue(sParams, true);
		ConnManagerParams.setMaxTotalConnections(sParams, MAX_TOTAL_CONNECTIONS);
		// All timeouts here are in milliseconds: 30 * 1000 = 30 s to wait for a pooled connection,
		// and the same 30 s is used below for connecting and for each socket read.
		ConnManagerParams.setTimeout(sParams, 30 * 1000L);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(sParams, connPerRoute);
		HttpConnectionParams.setConnectionTimeout(sParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(sParams, 30 * 1000);
		HttpClientParams.setRedirecting(sParams, true);
		HttpConnectionParams.setSocketBufferSize(sParams, 8192);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		sslFactory.setHostnameVerifier(verifier);
		// Sets the process-wide default verifier for HttpsURLConnection, so it also applies to
		// HTTPS connections opened outside this class.
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
		schemeRegistry.register(new Scheme("https", sslFactory, 443));
		return new ThreadSafeClientConnManager(sParams, schemeRegistry);
	}

	/**
	 * initHttpClient must run before sParams is read as the second argument; Java evaluates
	 * arguments left to right, so the client gets the freshly built params.
	 */
	public static DefaultHttpClient onStartHttpClient() {
		synchronized (_lock_) {
			sClient = null;
			sClient = new DefaultHttpClient(initHttpClient(), sParams);
			sClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
				// Retry once, unless the request carries a body that may already have been sent
				@Override
				public boolean retryRequest(IOException exception,
						int executionCount, HttpContext context) {
					// executionCount is 1 after the first failure, so at most one retry happens. A
					// NoHttpResponseException is retried even when the request has a body.
					if (executionCount <= 1) {
						if (exception instanceof NoHttpResponseException) {
							return true;
						}
						// "http.request" is the context attribute under which HttpClient stores
						// the request being executed.
						HttpRequest request = (HttpRequest) context
								.getAttribute("http.request");
						if (!(request instanceof HttpEntityEnclosingRequest)) {
							return true;
						}
					}
					return false;

				}
			});
			return sClient;
		}
	}

	/**
	 * Closes the current client's pooled connections but keeps sClient, so the next request must
	 * go through onStartHttpClient again.
	 */
	public static void shutdown() {
		synchronized (_lock_) {
			if (sClient != null && sClient.getConnectionManager() != null) {
				sClient.getConnectionManager().shutdown();
			}
		}
	}

	private static final String CHARSET = "UTF-8";

	/**
	 * Pool limits used by initHttpClient: 1024 connections across all routes and 256 to any one
	 * route.
	 */
	private static final int MAX_TOTAL_CONNECTIONS = 1024;

	private static final int MAX_ROUTE_CONNECTIONS = 256;

	private static final String TAG = "MiGameStatistics";

	/**
	 * Parameters from the latest initHttpClient call, shared with the client built right after it.
	 */
	private static HttpParams sParams;

	private static DefaultHttpClient sClient;

	/**
	 * Locks creation and shutdown of sClient; initHttpClient separately synchronizes on the class
	 * object.
	 */
	private static Object _lock_ = new Object();
}
