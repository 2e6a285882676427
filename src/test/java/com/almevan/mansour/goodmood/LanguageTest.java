/*
 * Checks that the toolbar's lang button flips the stored language between English and Arabic and
 * sets the matching Calligraphy font path. It then checks that the app restarts at
 * LoginRegActivity, which must load with the new locale and reopen UserActivity. The test starts
 * in English and toggles twice, so the second call must bring back English and its font.
 */
package com.almevan.mansour.goodmood;

import android.app.Activity;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Tools.LocalHelper;

import org.junit.Test;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The toolbar's language toggle. */
public class LanguageTest extends AppTestBase {

    /** Taps the toggle; the app restarts from its launcher, which reopens home from the stored session. */
    private static UserActivity toggle(UserActivity home, String language, String font) {
        click(home.getWindow().getDecorView(), R.id.lang);
        assertEquals(language, LocalHelper.getLanguage(home));
        assertEquals(font, CalligraphyConfig.get().getFontPath());
        // The home screen finishes itself and is not recreated in place.
        assertTrue(home.isFinishing());
        Activity start = next(home, LoginRegActivity.class);
        // The first configured locale of the restarted launcher must already use the new language.
        assertEquals(language, start.getResources().getConfiguration().getLocales().get(0).getLanguage());
        return next(start, UserActivity.class);
    }

    @Test
    public void toggleSwitchesLanguageAndRestartsTheApp() {
        UserActivity home = login("0500000001", UserActivity.class);
        assertEquals("en", LocalHelper.getLanguage(home));
        home = toggle(home, "ar", "fonts/hacensaudiarabia.ttf");
        toggle(home, "en", "fonts/amaranthregular.ttf");
    }
}
