/*
 * Runs under Robolectric and checks that calls made through the interface returned by
 * Stub.asInterface reach a local stub, for IHttpService and IStatService, with their arguments
 * intact and, for request, the stub's return value.
 */
package com.xiaomi.xmsf.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BinderServicesTest {

    @Test
    public void httpRequestCrossesTheBinder() throws Exception {
        // A final array lets the anonymous stub record what it got, as it may capture only
        // effectively final locals.
        final Object[] got = new Object[2];
        IHttpService.Stub service = new IHttpService.Stub() {
            @Override
            public String request(String url, Map params) {
                got[0] = url;
                got[1] = params;
                return "answered " + url;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");

        IHttpService remote = IHttpService.Stub.asInterface(service);
        assertEquals("answered http://127.0.0.1/x", remote.request("http://127.0.0.1/x", params));
        assertEquals("http://127.0.0.1/x", got[0]);
        assertEquals(params, got[1]);
        // A null binder gives a null interface rather than a proxy.
        assertNull(IHttpService.Stub.asInterface(null));
    }

    @Test
    public void statReportCrossesTheBinder() throws Exception {
        final String[] got = new String[1];
        IStatService.Stub service = new IStatService.Stub() {
            @Override
            public void report(String data) {
                got[0] = data;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };

        IStatService.Stub.asInterface(service).report("level=3");
        assertEquals("level=3", got[0]);
    }
}
