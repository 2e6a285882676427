/*
 * Covers the login screen's three entry paths against the test server: a session already stored in
 * preferences, the login form, and the forgotten-password dialog. Each account's type decides the
 * next screen. The first account reaches UserActivity, an account with an empty name reaches
 * CompleteUser, and an office_boy account reaches OfficerActivity. session and storeSession use
 * the same preference keys the app writes, so a test can either plant a session before launching
 * or check the token that login saved. Failures are checked through the toast shown, no activity
 * being started and no token being stored.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.CompleteUser;
import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.OfficerActivity;
import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Models.LoginModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored session routing, login, forgotten password. */
public class LoginTest extends AppTestBase {

    /** "success" while the server accepts this session token, else "error". */
    static String session(String token) {
        // IOException is wrapped as unchecked so callers, including the waitFor lambda in
        // LogoutTest, can use this without declaring it.
        try {
            return api().GetFavourite("get", "favourite", token, "device-1").execute().body().getType();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a live session of this account under the keys LoginRegActivity writes. */
    private static void storeSession(String mobile) throws IOException {
        // Logs in through the API, not the UI, and copies the first returned record.
        LoginModel.DataBean u = apiLogin(mobile, "secret").getData().get(0);
        // commit writes synchronously, so the values are stored before LoginRegActivity is
        // launched.
        prefs().edit().putString("staticNumber", u.getStaticX()).putString("u_Type", u.getType())
                .putString("u_name", u.getName()).putString("u_email", u.getEmail())
                .putString("u_location", u.getLocation()).putString("u_about", u.getAbout()).commit();
    }

    private static Dialog resetDialog(LoginRegActivity activity, String empho) {
        click(activity.getWindow().getDecorView(), R.id.forgetpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.SettingMobilePhone)).setText(empho);
        // Clicking change sends the typed phone or email; the dialog is returned so callers can
        // check whether it closed.
        dialog.findViewById(R.id.change).performClick();
        return dialog;
    }

    @Test
    public void storedSessionOpensItsHomeScreen() throws IOException {
        storeSession("0500000001");
        next(launch(LoginRegActivity.class, new Intent()), UserActivity.class);
        storeSession("0500000002");
        CompleteUser form = next(launch(LoginRegActivity.class, new Intent()), CompleteUser.class);
        // For this account the form's fullname field starts empty.
        assertEquals("", ((TextView) form.findViewById(R.id.fullname)).getText().toString());
        storeSession("0500000003");
        next(launch(LoginRegActivity.class, new Intent()), OfficerActivity.class);
    }

    @Test
    public void loginRoutesEachAccountAndSavesItsSession() throws IOException {
        // Login also accepts an email in place of a phone number.
        login("omar@example.com", UserActivity.class);
        assertEquals("user", prefs().getString("u_Type", null));
        assertEquals("Omar Khaled", prefs().getString("u_name", null));
        assertEquals("success", session(token()));
        // Preferences are cleared between logins so that each one starts without a stored session.
        prefs().edit().clear().commit();
        login("0500000002", CompleteUser.class);
        prefs().edit().clear().commit();
        login("0500000003", OfficerActivity.class);
        assertEquals("office_boy", prefs().getString("u_Type", null));
        assertEquals("success", session(token()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginRegActivity activity = launch(LoginRegActivity.class, new Intent());
        // Only the phone field is filled, so the first click fails the required check.
        type(activity, R.id.full_name, "0500000001");
        click(activity.getWindow().getDecorView(), R.id.LoginButton);
        waitForToast(string(R.string.required));
        type(activity, R.id.code, "wrong");
        click(activity.getWindow().getDecorView(), R.id.LoginButton);
        waitForToast("Wrong phone, email or password");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login writes no token.
        assertNull(prefs().getString("staticNumber", null));
    }

    @Test
    public void errorStatusShowsTheServerErrorForLoginAndReset() throws IOException {
        serverFails();
        LoginRegActivity activity = launch(LoginRegActivity.class, new Intent());
        type(activity, R.id.full_name, "0500000001");
        type(activity, R.id.code, "secret");
        click(activity.getWindow().getDecorView(), R.id.LoginButton);
        waitForToast(string(R.string.error_message_server));
        // Clears the login toast so the reset's error has to arrive as a new toast.
        ShadowToast.reset();
        resetDialog(activity, "0500000001");
        waitForToast(string(R.string.error_message_server));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prefs().getString("staticNumber", null));
    }

    @Test
    public void forgottenPasswordSendsTheResetMessage() {
        Dialog dialog = resetDialog(launch(LoginRegActivity.class, new Intent()), "0500000001");
        // A successful reset request closes the dialog.
        assertFalse(dialog.isShowing());
        waitForToast(string(R.string.sent_mail));
    }

    @Test
    public void forgottenPasswordShowsErrorsForEmptyAndUnknownAccounts() {
        LoginRegActivity activity = launch(LoginRegActivity.class, new Intent());
        Dialog dialog = resetDialog(activity, "");
        waitForToast(string(R.string.mobile_no));
        // An empty entry keeps the dialog open.
        assertTrue(dialog.isShowing());
        resetDialog(activity, "nobody@example.com");
        waitForToast("No account has this email or phone");
    }
}
