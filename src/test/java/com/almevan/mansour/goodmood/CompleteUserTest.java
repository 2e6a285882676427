/*
 * Logs in to an account whose profile is incomplete, fills CompleteUser's four fields through
 * save, and checks both the local preferences and the profile the server stores. A complete save
 * moves on to UserActivity. An empty field, a session ended on the server and a failing server
 * each produce a toast and leave the server-side name empty.
 */
package com.almevan.mansour.goodmood;

import com.almevan.mansour.goodmood.Activities.CompleteUser;
import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Models.LoginModel;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** CompleteUser saves the missing profile fields. */
public class CompleteUserTest extends AppTestBase {

    /**
     * Types all four fields and then clicks Save; passing an empty string leaves that field blank.
     */
    private static void save(CompleteUser form, String name, String email, String location, String about) {
        type(form, R.id.fullname, name);
        type(form, R.id.email, email);
        type(form, R.id.Location, location);
        type(form, R.id.about, about);
        click(form.getWindow().getDecorView(), R.id.SaveButton);
    }

    @Test
    public void savingTheProfileStoresItAndOpensHome() throws IOException {
        CompleteUser form = login("0500000002", CompleteUser.class);
        save(form, "Huda Salem", "huda@example.com", "Floor 3", "Designer");
        next(form, UserActivity.class);
        assertEquals("Huda Salem", prefs().getString("u_name", null));
        assertEquals("Floor 3", prefs().getString("u_location", null));
        // Logs in again through the API with the new email to read back what the server stored.
        LoginModel.DataBean u = apiLogin("huda@example.com", "secret").getData().get(0);
        assertEquals("Huda Salem", u.getName());
        assertEquals("Floor 3", u.getLocation());
        assertEquals("Designer", u.getAbout());
    }

    @Test
    public void missingFieldIsRequiredAndServerErrorIsShown() throws IOException {
        CompleteUser form = login("0500000002", CompleteUser.class);
        save(form, "Huda Salem", "huda@example.com", "", "Designer");
        waitForToast(string(R.string.required));
        // Ends this session on the server with the stored token, so the next save is rejected with
        // "Not logged in".
        api().logoutModel("set", "logout", token(), "device-1").execute();
        save(form, "Huda Salem", "huda@example.com", "Floor 3", "Designer");
        waitForToast("Not logged in");
        serverFails();
        save(form, "Huda Salem", "huda@example.com", "Floor 3", "Designer");
        waitForToast(string(R.string.error_message_server));
        // The server is switched back on before the final checks, because the last one queries it
        // through apiLogin.
        serverWorks();
        assertNull(shadowOf(form).getNextStartedActivity());
        // None of the refused saves changed the name on the server.
        assertEquals("", apiLogin("0500000002", "secret").getData().get(0).getName());
    }
}
