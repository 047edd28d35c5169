/*
 * Checks that onCreate reads the app id and key from the manifest meta-data and initialises
 * MiCommplatform with them. attachBaseContext is called by reflection first, because a constructed
 * application has no base context.
 */
package com.xiaomi.migame;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;


import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MiGameSDKApplicationTest {

    @Test
    public void onCreateInitialisesSignInWithManifestIdAndKey() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.metaData = new Bundle();
        // The stored values carry id: and ky: prefixes that the assertions expect to be gone.
        appInfo.metaData.putString("MiSDK_AppId", "id:2882303761517");
        appInfo.metaData.putString("MiSDK_AppKey", "ky:5221751770");
        // Reinstalls the package so that the application's later lookups return this meta-data.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        MiGameSDKApplication application = new MiGameSDKApplication();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(application, "attachBaseContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, app));
        application.onCreate();

        assertEquals("2882303761517", MiCommplatform.getInstance().getAppInfo().getAppId());
        assertEquals("5221751770", MiCommplatform.getInstance().getAppInfo().getAppKey());
    }
}
