/*
 * Drives the office boy's screen, OfficerActivity, against the test server: a user places orders
 * and help requests through the API, then the officer logs in, refreshes, opens and completes
 * them. Static helpers place requests, read an order's status as its user sees it, find list rows
 * by order id in the activity's static dataBeans list, and start the pull-to-refresh listener
 * directly. The first test follows the working path through the order, item and help screens. The
 * second checks that error statuses, an ended session and an unreachable server each show a toast
 * while the rows stay. Both tests expect ids to follow placement order, so the first request
 * placed is "1".
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.OfficerActivity;
import com.almevan.mansour.goodmood.Fragments.InsideOrderFragment;
import com.almevan.mansour.goodmood.Fragments.OrderDrinksFragment;
import com.almevan.mansour.goodmood.Fragments.OrderSandwichFragment;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OfficerTest extends AppTestBase {
    /**
     * Sent as the location of every request and compared with what the drink detail and the help
     * dialog show.
     */
    static final String ROOM = "Floor 2, Room 204";

    /** Places an order ("4|2," items) or, with items null, a help request as this user. */
    static void order(String token, String items, String note) throws IOException {
        // Items are "id|quantity," pairs: "4|2,7|1," is item 4 twice and item 7 once, which the
        // first test sees as Tea with "2" and Sandwich. Both calls block on execute(), so the
        // request exists on the server before the officer's screen loads.
        if (items == null) api().SetHelp("set", "order", token, "device-2", "help", ROOM, note).execute();
        else api().SetOrder("set", "order", token, "device-2", "order", items, ROOM, note).execute();
    }

    /** The order's status as its user sees it. */
    static String status(String token, String id) {
        // Fetches the user's whole order list and compares each id as a string; with no match the
        // loop ends and null is returned.
        try {
            for (GetOrdersModel.DataBean o : api().GetOrders("get", "order", token, "device-2").execute().body().getData())
                if (String.valueOf(o.getId()).equals(id)) return o.getStatus();
        } catch (IOException e) {
            // The IOException is wrapped unchecked so status can sit inside waitFor conditions and
            // plain asserts.
            throw new RuntimeException(e);
        }
        return null;
    }

    static RecyclerView list(OfficerActivity activity) {
        return activity.findViewById(R.id.recyclerViewOfficer);
    }

    /** The list's row of the order with this id. */
    static View orderRow(OfficerActivity activity, String id) {
        // Uses the row position of the matching entry in dataBeans, so the adapter must list
        // orders in that same order; with no match it fails with the missing id.
        for (int i = 0; i < OfficerActivity.dataBeans.size(); i++)
            if (OfficerActivity.dataBeans.get(i).getId().equals(id)) return row(list(activity), i);
        throw new AssertionError("no row for order " + id);
    }

    /**
     * Pulls to refresh as the gesture ends: the spinner shows and the registered listener runs
     * (Robolectric never draws the spinner's animation, whose end would call it).
     */
    static void swipe(OfficerActivity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.cutting);
        // Setting refreshing first matches what a real pull shows, so a later isRefreshing() of
        // false proves the activity's handler turned the spinner off.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    static Fragment shown(OfficerActivity activity) {
        // The always-true condition is there only for waitFor's looper idling, so the transaction
        // begun by the last click has placed its fragment in R.id.officer before the lookup.
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.officer);
    }

    @Test
    public void officeBoyServesOrdersAndHelp() throws Exception {
        String user = token("0500000001");
        // The first request is order "1", with two items; the help request becomes "2".
        order(user, "4|2,7|1,", "No sugar");
        order(user, null, "Fix the printer");
        OfficerActivity activity = login("0500000003", OfficerActivity.class);
        // The list fills asynchronously, so the wait covers both a missing adapter and a partial
        // count.
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Omar Khaled", text(row(list(activity), 0), R.id.NameItem));
        assertEquals("Omar Khaled", text(row(list(activity), 1), R.id.NameItem));

        // Placed after login, order "3" appears only after the refresh, and the wait checks both
        // the data list and the adapter.
        order(user, "1|1,", "");
        swipe(activity);
        waitFor(() -> OfficerActivity.dataBeans.size() == 3 && list(activity).getAdapter().getItemCount() == 3);
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.cutting)).isRefreshing());

        orderRow(activity, "1").performClick();
        Fragment inside = shown(activity);
        assertTrue(inside instanceof InsideOrderFragment);
        RecyclerView items = inside.getView().findViewById(R.id.recyclerViewInsideOrder);
        // Without a measure and layout pass the RecyclerView has no child views, so row() would
        // find none to read.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Tea", text(row(items, 0), R.id.NameItem));
        assertEquals("2", text(row(items, 0), R.id.NameDone));
        assertEquals("Sandwich", text(row(items, 1), R.id.NameItem));
        // Opening an order marks it seen on the server: its status for the user becomes "1".
        waitFor(() -> "1".equals(status(user, "1")));

        row(items, 0).performClick();
        Fragment drink = shown(activity);
        assertTrue(drink instanceof OrderDrinksFragment);
        View v = drink.getView();
        assertEquals("Omar Khaled", text(v, R.id.name));
        assertEquals("Cup of Tea", text(v, R.id.Service));
        assertEquals("2", text(v, R.id.scope));
        assertEquals("No sugar", text(v, R.id.about));
        assertEquals(ROOM, text(v, R.id.location));
        assertEquals("Accountant", text(v, R.id.jobDesc));
        // In the drink view R.id.LogOut returns to InsideOrderFragment, so inside and items are
        // looked up again before row 1 is used.
        click(v, R.id.LogOut);
        inside = shown(activity);
        items = inside.getView().findViewById(R.id.recyclerViewInsideOrder);
        row(items, 1).performClick();
        Fragment food = shown(activity);
        assertTrue(food instanceof OrderSandwichFragment);
        assertEquals("Sandwich", text(food.getView(), R.id.Service));
        assertEquals("1", text(food.getView(), R.id.scope));
        click(food.getView(), R.id.Back);
        inside = shown(activity);
        assertTrue(inside instanceof InsideOrderFragment);

        // A second tap before the reply: each reply removes this order only.
        int replies = logs("typeSuccess");
        click(inside.getView(), R.id.Done);
        click(inside.getView(), R.id.Done);
        // Counting typeSuccess log lines ends the wait only after both Done replies have arrived;
        // 3 rows minus order "1" leaves 2, which shows the second reply removed nothing more.
        waitFor(() -> logs("typeSuccess") == replies + 2);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertNull(shown(activity));
        // Done sets the status to "2" and removes the detail fragment.
        assertEquals("2", status(user, "1"));

        // A help request opens a dialog rather than a fragment, showing the note and a visible
        // Location field.
        orderRow(activity, "2").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fix the printer", text(dialog.getWindow().getDecorView(), R.id.ContactMessage));
        View location = dialog.findViewById(R.id.Location);
        assertEquals(View.VISIBLE, location.getVisibility());
        assertEquals(ROOM, ((TextView) location).getText().toString());
        waitFor(() -> "1".equals(status(user, "2")));
        // Dismissing marks the help done: status "2", one row left, and that row is order "3".
        click(dialog.getWindow().getDecorView(), R.id.dismiss);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertFalse(dialog.isShowing());
        assertEquals("2", status(user, "2"));
        assertEquals("3", OfficerActivity.dataBeans.get(0).getId());
    }

    @Test
    public void failedCallsShowToastsAndKeepRows() throws Exception {
        // Here the help request is "1" and the order "2", so tapping "1" opens the dialog and "2"
        // the detail fragment.
        order(token("0500000001"), null, "Fix the printer");
        order(token("0500000001"), "4|1,", "");
        OfficerActivity activity = login("0500000003", OfficerActivity.class);
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
        // Every call is answered with an error status: each says so and the rows stay.
        serverFails();
        orderRow(activity, "1").performClick();
        waitForToast(string(R.string.error_message_server));
        // Each step resets the toasts first, so every waitForToast can only match the toast of the
        // step after it.
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dismiss);
        waitForToast(string(R.string.error_message_server));
        ShadowToast.reset();
        orderRow(activity, "2").performClick();
        Fragment inside = shown(activity);
        waitForToast(string(R.string.error_message_server));
        ShadowToast.reset();
        click(inside.getView(), R.id.Done);
        waitForToast(string(R.string.error_message_server));
        // A failed Done keeps the detail fragment on screen.
        assertTrue(shown(activity) instanceof InsideOrderFragment);
        click(inside.getView(), R.id.Back);
        ShadowToast.reset();
        swipe(activity);
        waitForToast(string(R.string.error_message_server));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.cutting)).isRefreshing());
        serverWorks();
        swipe(activity);
        // With the server back, the refresh still lists both rows, so none of the failed calls
        // removed one.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        // The session ends on the server: each call's error reply is shown by its type.
        api().logoutModel("set", "logout", token(), "device-1").execute();
        ShadowToast.reset();
        orderRow(activity, "1").performClick();
        // The reply's type, "error", is itself the toast text.
        waitForToast("error");
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dismiss);
        waitForToast("error");
        assertEquals(2, list(activity).getAdapter().getItemCount());
        ShadowToast.reset();
        swipe(activity);
        waitForToast("error");
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.cutting)).isRefreshing());
        // The server cannot be reached: the refresh stops spinning and says so.
        System.setProperty("goodmood.server", "http://127.0.0.1:1/");
        ShadowToast.reset();
        swipe(activity);
        waitForToast(string(R.string.error_message_server));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.cutting)).isRefreshing());
    }
}
