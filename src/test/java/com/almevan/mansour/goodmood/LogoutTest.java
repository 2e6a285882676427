/*
 * Drives the LogOut button and its yes/no confirmation on both home screens. confirm clicks LogOut
 * and then one button of the latest dialog. logsOut then checks that the token and account type
 * are gone and that the screen finishes into LoginRegActivity. It also waits until the server
 * rejects the old token. A failing server still ends the local session, while no keeps the screen
 * and the session.
 */
package com.almevan.mansour.goodmood;

import android.app.Activity;
import android.app.Dialog;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.OfficerActivity;
import com.almevan.mansour.goodmood.Activities.UserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.almevan.mansour.goodmood.LoginTest.session;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the user's and the office boy's screen. */
public class LogoutTest extends AppTestBase {

    private static Dialog confirm(Activity home, int button) {
        click(home.getWindow().getDecorView(), R.id.LogOut);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private static void logsOut(Activity home) {
        // The token is read before logging out so its status on the server can be checked
        // afterwards.
        String token = prefs().getString("staticNumber", null);
        assertFalse(confirm(home, R.id.yes).isShowing());
        assertNull(prefs().getString("staticNumber", null));
        assertNull(prefs().getString("u_Type", null));
        assertTrue(home.isFinishing());
        LoginRegActivity login = next(home, LoginRegActivity.class);
        assertTrue(login.findViewById(R.id.LoginButton).isShown());
        waitFor(() -> session(token).equals("error"));
    }

    @Test
    public void logoutEndsTheSessionForUserAndOfficeBoy() {
        logsOut(login("0500000001", UserActivity.class));
        logsOut(login("0500000003", OfficerActivity.class));
    }

    @Test
    public void errorStatusStillEndsTheSessionHere() throws Exception {
        for (Class<? extends Activity> type : asList(UserActivity.class, OfficerActivity.class)) {
            // Each pass turns the server back on before logging in, because the previous pass left
            // it failing.
            serverWorks();
            Activity home = login(type == UserActivity.class ? "0500000001" : "0500000003", type);
            serverFails();
            // Counts the "Msg" log lines before logging out and then waits for one more, so a pass
            // does not finish before the failed reply is handled.
            int replies = logs("Msg");
            confirm(home, R.id.yes);
            next(home, LoginRegActivity.class);
            waitFor(() -> logs("Msg") == replies + 1);
            // Local preferences are cleared even though the server answered with an error.
            assertNull(prefs().getString("staticNumber", null));
        }
    }

    @Test
    public void cancelKeepsTheSession() {
        UserActivity home = login("0500000001", UserActivity.class);
        assertFalse(confirm(home, R.id.no).isShowing());
        waitFor(() -> true);
        // After no, the screen stays open and the server still accepts the token.
        assertFalse(home.isFinishing());
        assertEquals("success", session(token()));
    }
}
