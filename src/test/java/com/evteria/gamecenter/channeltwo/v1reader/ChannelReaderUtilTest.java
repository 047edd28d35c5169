/*
 * Checks how ChannelReaderUtil.readChannelId picks a channel id. Each case builds a throwaway apk
 * whose zip comment may carry channel JSON and whose assets may hold meng.sdk.dat. It wraps the
 * Robolectric application so that this apk is both its source dir and its asset source, then
 * asserts the id returned. The util keeps its first result in a static field, so clearCache runs
 * before each test and between lookups that must start fresh.
 */
package com.evteria.gamecenter.channeltwo.v1reader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clearCache() {
        // The cached id outlives a call, as the second test shows. Nulling it by reflection makes
        // the next readChannelId read the apk again.
        ReflectionHelpers.setStaticField(ChannelReaderUtil.class, "mChannelCache", null);
    }

    /** An installed apk: channel JSON as zip comment (or none), meng.sdk.dat among its assets (or not). */
    private Context installed(String comment, String mengSdkDat) throws Exception {
        final File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // With no dat, a one-byte classes.dex entry still goes in, because ZipOutputStream
            // refuses to finish an archive with no entries.
            zip.putNextEntry(new ZipEntry(mengSdkDat == null ? "classes.dex" : "assets/meng.sdk.dat"));
            zip.write(mengSdkDat == null ? new byte[1] : mengSdkDat.getBytes("utf-8"));
            // A null comment writes none, which gives the case with no channel in the apk.
            zip.setComment(comment);
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only these two methods are overridden, so the util sees the temp apk as sourceDir and as
        // the asset source. Every other call goes to the real application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                // Copying the info keeps the application's own ApplicationInfo unchanged while
                // sourceDir is pointed at the temp apk.
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.sourceDir = apk.getPath();
                return info;
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void channelFromApkElseAssetElseDefault() throws Exception {
        String dat = "{\"cid\":\"meng_300_2_android\"}";
        // Three steps of precedence: a version 1.0 comment beats the asset, no comment falls back
        // to meng.sdk.dat, and with neither the fixed default meng_100_1_android comes back.
        assertEquals("meng_200_7_android",
                ChannelReaderUtil.readChannelId(installed("{\"version\":\"1.0\",\"cid\":\"meng_200_7_android\"}", dat)));
        clearCache();
        assertEquals("meng_300_2_android", ChannelReaderUtil.readChannelId(installed(null, dat)));
        clearCache();
        assertEquals("meng_100_1_android", ChannelReaderUtil.readChannelId(installed(null, null)));
    }

    @Test
    public void onlyVersionOneApkChannelCountsAndTheFirstResultIsKept() throws Exception {
        String dat = "{\"cid\":\"meng_300_2_android\"}";
        // The version 2.0 comment is passed over, so the asset id is returned and cached. No
        // clearCache runs before the next call, so its valid 1.0 comment still yields that cached
        // meng_300_2_android.
        assertEquals("meng_300_2_android",
                ChannelReaderUtil.readChannelId(installed("{\"version\":\"2.0\",\"cid\":\"meng_200_7_android\"}", dat)));
        assertEquals("meng_300_2_android",
                ChannelReaderUtil.readChannelId(installed("{\"version\":\"1.0\",\"cid\":\"meng_200_7_android\"}", dat)));
        clearCache();
        // a meng.sdk.dat without cid fails the whole lookup: the default applies
        assertEquals("meng_100_1_android",
                ChannelReaderUtil.readChannelId(installed("not json", "{\"id\":\"x\"}")));
    }
}
