/*
 * Tests the user's All orders page: orders and a help request are placed through the API, the
 * office boy's account marks some seen or done, and the page lists them newest first with a status
 * text, item details, note dialogs and an add-to-regulars button. Helpers from UserTestBase open
 * the page, read row columns and the saved regulars, and click until a toast appears. The second
 * test covers a regular the server already holds and a server answering with an error status.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Fragments.InsideAllFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Orders tab's All page. */
public class OrdersTest extends UserTestBase {

    @Test
    public void allOrdersShowStatusItemsNotesAndBecomeRegular() throws IOException {
        // Logging in first and ordering afterwards means the page shows these requests only
        // because ordersPage fetches them when opened.
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        order("1|1,7|2,", "Quick please");
        api().SetHelp("set", "order", token(), "device-1", "help", "Room 204", "Bring two chairs").execute();
        order("5|1,", "");
        // Using the office boy's token, order 2 is marked seen and order 3 done, so each status
        // text appears once.
        String boy = token("0500000003");
        api().SeenOrder("set", "seen", boy, "device-1", "2").execute();
        api().OrderDone("set", "done", boy, "device-1", "3").execute();
        ordersPage(home, 0);
        RecyclerView list = screen.findViewById(R.id.recyclerViewAllOrders);
        // Newest first: row 0 is order 3 (done), row 1 the help request 2 (seen), row 2 order 1
        // (not seen).
        assertEquals(asList("3", "2", "1"), names(screen, R.id.recyclerViewAllOrders));
        assertEquals(asList(string(R.string.done), string(R.string.seen), string(R.string.not_seen)), column(list, R.id.NameDone));

        // Row 2 is order 1; its recLayoutAll area opens InsideAllFragment in R.id.HomePage.
        row(list, 2).findViewById(R.id.recLayoutAll).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) instanceof InsideAllFragment);
        View inside = home.getSupportFragmentManager().findFragmentById(R.id.HomePage).getView();
        // "1|1,7|2," shows as Orange Juice with quantity 1 and Sandwich with quantity 2.
        assertEquals(asList("Orange Juice", "Sandwich"), names(inside, R.id.recyclerViewInsideAll));
        assertEquals(asList("1", "2"), column(inside.findViewById(R.id.recyclerViewInsideAll), R.id.NameDone));
        // An item's details button shows the order's note, not a per-item one.
        row(inside.findViewById(R.id.recyclerViewInsideAll), 1).findViewById(R.id.details).performClick();
        Dialog note = dialog();
        assertEquals("Quick please", text(note.getWindow().getDecorView(), R.id.ContactMessage));
        click(note.getWindow().getDecorView(), R.id.dismiss);
        click(inside, R.id.Back);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) == null);

        // Tapping the help row anywhere opens its note dialog directly, with the message field
        // disabled.
        row(list, 1).performClick();
        Dialog help = dialog();
        assertEquals("Bring two chairs", text(help.getWindow().getDecorView(), R.id.ContactMessage));
        assertFalse(help.findViewById(R.id.ContactMessage).isEnabled());
        click(help.getWindow().getDecorView(), R.id.dismiss);

        // Row 2 is order 1: the first add answers "success" and stores it; a second add answers
        // R.string.already and the list stays at one entry.
        clickForToast(row(list, 2).findViewById(R.id.addRegular), "success");
        assertEquals(asList(1), regulars());
        clickForToast(row(list, 2).findViewById(R.id.addRegular), string(R.string.already));
        assertEquals(asList(1), regulars());
    }

    @Test
    public void regularTheServerAlreadyHoldsIsRefused() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        order("2|1,", "");
        ordersPage(home, 0);
        // Called only to have the list loaded before its row is used.
        names(screen, R.id.recyclerViewAllOrders);
        // Storing regular 1 behind the page's back makes the tap reach the server, which answers
        // with type "error" while the saved list stays at one.
        api().SetRegular("set", "regular", token(), "device-1", "1").execute();
        clickForToast(row(screen.findViewById(R.id.recyclerViewAllOrders), 0).findViewById(R.id.addRegular), "error");
        assertEquals(asList(1), regulars());
        // An error status: adding and refetching say so.
        serverFails();
        clickForToast(row(screen.findViewById(R.id.recyclerViewAllOrders), 0).findViewById(R.id.addRegular),
                string(R.string.error_message_server));
        ShadowToast.reset();
        // Showing the page again refetches it, and that fetch fails with the same toast.
        showAgain(home, 1, 0);
        waitForToast(string(R.string.error_message_server));
    }
}
