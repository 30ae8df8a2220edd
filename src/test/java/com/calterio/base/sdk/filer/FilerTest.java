/*
 * Checks Filer's storage of objects in internal files, and FileProviderHelper's mapping of a file
 * in Filer's download folder to a content URI. The second test has to set up AppEnv, a mounted
 * external storage state and Filer.init before it asks Filer for the path.
 */
package com.calterio.base.sdk.filer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.calterio.merchant.data.login.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import env.AppEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilerTest {

    @Test
    public void savesAndLoadsTheAccountHistory() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Account> history = new ArrayList<>(Arrays.asList(new Account("amy", "Amy"), new Account("bob", "Bob")));

        // Round-trips a list of two Account objects, and the equality check below compares the
        // loaded accounts with the saved ones.
        assertTrue(Filer.saveObjectToInternalStorage(app, history, "account_history"));
        List<?> loaded = (List<?>) Filer.loadObjectFromInternalStorage(app, "account_history", ArrayList.class);

        assertEquals(history, loaded);
        assertEquals("Bob", ((Account) loaded.get(1)).getNickName());
        // A name that was never saved loads as null.
        assertNull(Filer.loadObjectFromInternalStorage(app, "no_such_file", ArrayList.class));
    }

    @Test
    public void sharesADownloadThroughTheFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Filer.init("merchant");
        // The apk is never written; the URI is built from the path alone.
        File apk = new File(Filer.getFilePathOnSDCard(Filer.DOWNLOAD, true), "9.9.9.apk");

        Uri uri = FileProviderHelper.getUriFromFile(app, apk);

        assertEquals("content", uri.getScheme());
        assertEquals("com.calterio.merchant.fileprovider", uri.getAuthority());
        // The URI path keeps the folder layout below the provider root, ending in
        // merchant/Download/ and the file name.
        assertTrue(uri.getPath().endsWith("/.Tripnest/merchant/Download/9.9.9.apk"));
    }
}
