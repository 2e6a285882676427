/*
 * Drives the user's Regularly page end to end against the test server. Orders are placed and made
 * regular through the API, then the screen is tapped, and both the rows shown and the server's
 * state (read back with orders() and regulars()) are checked. regularPage brings up the regular
 * list, and open brings up one regular's item list inside InsideRegularFragment. The assertions
 * count on a fresh server in each test, so the first order() of a test gets id 1, the second id 2,
 * and so on.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Fragments.InsideRegularFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Orders tab's Regularly page and InsideRegularFragment. */
public class RegularTest extends UserTestBase {

    /** Makes these orders regular on the server and shows the Regularly page once it has loaded them. */
    private static RecyclerView regularPage(UserActivity home, String... orders) throws IOException {
        // The orders are marked regular on the server before the page is shown, so the page's
        // fetch already includes them.
        for (String id : orders) api().SetRegular("set", "regular", token(), "device-1", id).execute();
        View screen = home.getWindow().getDecorView();
        ordersPage(home, 0);
        // This first wait is on the Regularly page that the ViewPager builds next to page 0. The
        // second wait, after switching to it, makes sure the list returned is filled once the page
        // is showing.
        names(screen, R.id.recyclerViewRegular);
        ((ViewPager) home.findViewById(R.id.ViewPager)).setCurrentItem(1);
        names(screen, R.id.recyclerViewRegular);
        return screen.findViewById(R.id.recyclerViewRegular);
    }

    /** Opens the regular in this row and returns InsideRegularFragment's view. */
    private static View open(UserActivity home, RecyclerView list, int position) {
        row(list, position).performClick();
        // The fragment swap does not happen at once, so without this wait getView could read the
        // fragment that HomePage still holds.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) instanceof InsideRegularFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.HomePage).getView();
    }

    @Test
    public void regularsAreDeletedRequestedAndEditedIntoNewOrders() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        // Items are "id|count," pairs, so order 1 holds one of item 1 and two of item 7, which are
        // Orange Juice and Sandwich in the assertion below.
        order("1|1,7|2,", "Usual");
        order("4|2,", "");
        RecyclerView list = regularPage(home, "1", "2");
        // Each row shows its order id, in the order the orders were made regular.
        assertEquals(asList("1", "2"), column(list, R.id.NameItem));

        // Row 1 is the regular of order 2, so only regular 1 is left on the server and in the
        // adapter.
        clickForToast(row(list, 1).findViewById(R.id.ImageDel), "success");
        assertEquals(asList(1), regulars());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.request).performClick();
        // Requesting copies the regular into a new order: 2 placed plus 1 gives 3. orders() lists
        // newest first, so get(0) is the copy, with order 1's items and its note.
        clickForToast(dialog().findViewById(R.id.yes), "success");
        assertEquals(3, orders().size());
        assertEquals(asList("Orange Juice 1", "Sandwich 2"), items(orders().get(0)));
        assertEquals("Usual", orders().get(0).getNote());

        View inside = open(home, list, 0);
        RecyclerView items = inside.findViewById(R.id.recyclerViewInsideRegular);
        assertEquals(asList("Orange Juice", "Sandwich"), names(inside, R.id.recyclerViewInsideRegular));
        // The count change and the delete below show only in this screen's list until order is
        // tapped; the new order then carries them (Orange Juice 3, no Sandwich).
        row(items, 0).findViewById(R.id.editRegular).performClick();
        Dialog edit = dialog();
        ((RadioButton) edit.findViewById(R.id.radioThree)).setChecked(true);
        click(edit.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("3", text(row(items, 0), R.id.NameDone));
        click(row(items, 1), R.id.ImageDel);
        assertEquals(asList("Orange Juice"), names(inside, R.id.recyclerViewInsideRegular));
        click(inside, R.id.order);
        Dialog send = dialog();
        ((TextView) send.findViewById(R.id.ContactMessage)).setText("Extra cold");
        clickForToast(send.findViewById(R.id.SaveButton), "Success");
        assertEquals(4, orders().size());
        assertEquals(asList("Orange Juice 3"), items(orders().get(0)));
        assertEquals("Extra cold", orders().get(0).getNote());
        // While the server fails, the order dialog reports the error and no fifth order is made.
        serverFails();
        click(inside, R.id.order);
        clickForToast(dialog().findViewById(R.id.SaveButton), string(R.string.error_message_server));
        serverWorks();
        assertEquals(4, orders().size());
    }

    @Test
    public void cancelledBlankEmptyAndStaleRequestsSendNothing() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        order("4|2,", "");
        RecyclerView list = regularPage(home, "1");
        row(list, 0).findViewById(R.id.request).performClick();
        Dialog confirm = dialog();
        // Answering no must send nothing; the single order counted below covers this.
        click(confirm.getWindow().getDecorView(), R.id.no);
        waitFor(() -> !confirm.isShowing());

        View inside = open(home, list, 0);
        RecyclerView items = inside.findViewById(R.id.recyclerViewInsideRegular);
        names(inside, R.id.recyclerViewInsideRegular);
        row(items, 0).findViewById(R.id.editRegular).performClick();
        Dialog edit = dialog();
        ((RadioButton) edit.findViewById(R.id.radioMore)).setChecked(true);
        // radioMore asks for a typed quantity. Saving without one shows this toast and keeps the
        // dialog open.
        clickForToast(edit.findViewById(R.id.SaveButton), string(R.string.quatity));
        assertTrue(edit.isShowing());
        ((TextView) edit.findViewById(R.id.Quantity)).setText("7");
        click(edit.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("7", text(row(items, 0), R.id.NameDone));
        click(row(items, 0), R.id.ImageDel);
        // With the only item deleted, the order is refused with a toast, and orders stays at the
        // one placed above.
        click(inside, R.id.order);
        clickForToast(dialog().findViewById(R.id.SaveButton), string(R.string.choose_pro));
        assertEquals(1, orders().size());

        // An error status: deleting and requesting say so and keep the regular.
        click(inside, R.id.Back);
        // While the server fails, both the delete and the request report the error and leave the
        // row in place.
        serverFails();
        clickForToast(row(list, 0).findViewById(R.id.ImageDel), string(R.string.error_message_server));
        row(list, 0).findViewById(R.id.request).performClick();
        clickForToast(dialog().findViewById(R.id.yes), string(R.string.error_message_server));
        assertEquals(1, list.getAdapter().getItemCount());
        serverWorks();
        // Deleting regular 1 straight through the API makes the app's delete stale. The server
        // then answers with type error, the toast reads "error", and the row stays.
        api().DeleteRegular("set", "delete_regular", token(), "device-1", "1").execute();
        clickForToast(row(list, 0).findViewById(R.id.ImageDel), "error");
        assertEquals(1, list.getAdapter().getItemCount());
        serverFails();
        // This clears the server-error toasts shown above, so waitForToast only passes on the
        // toast from the refetch.
        ShadowToast.reset();
        // Going to page 2 and back to page 1 fetches the regular list again, and that fetch now
        // fails.
        showAgain(home, 2, 1);
        waitForToast(string(R.string.error_message_server));
    }

    @Test
    public void twoQuickDeletesRemoveTheirOwnRows() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        order("1|1,", "");
        order("2|1,", "");
        order("3|1,", "");
        RecyclerView list = regularPage(home, "1", "2", "3");
        // Both buttons are taken before any click, so the second click lands on the row that
        // showed order 2 even if the list changes first.
        View first = row(list, 0).findViewById(R.id.ImageDel);
        View second = row(list, 1).findViewById(R.id.ImageDel);
        first.performClick();
        // The second click comes before the first delete has been answered, so both deletes are
        // pending at once.
        second.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleting regulars 1 and 2 leaves regular 3 as the only one on the server and the only
        // row shown.
        assertEquals(asList(3), regulars());
        assertEquals(asList("3"), column(list, R.id.NameItem));
    }
}
