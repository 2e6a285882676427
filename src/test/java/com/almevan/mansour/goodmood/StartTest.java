/*
 * Checks that the app's launcher entry opens LoginRegActivity, that the app runs as
 * MainApplication, and that the login form's name field, code field and login button are present.
 */
package com.almevan.mansour.goodmood;

import android.content.Intent;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Tools.MainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheLoginForm() {
        // The launch intent is resolved through the package manager, as a home screen would
        // resolve it, so the test also checks which activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginRegActivity.class.getName(), launch.getComponent().getClassName());
        LoginRegActivity activity = launch(LoginRegActivity.class, launch);
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertNotNull(activity.findViewById(R.id.full_name));
        assertNotNull(activity.findViewById(R.id.code));
        assertNotNull(activity.findViewById(R.id.LoginButton));
    }
}
