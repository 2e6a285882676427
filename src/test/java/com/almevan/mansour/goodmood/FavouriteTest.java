/*
 * Checks favourites from two sides. One is the heart icon on menu rows, which marks and unmarks
 * items on the server and swaps its drawable. The other is the Orders tab's favourite list, whose
 * rows open a dialog that places a one-item order directly. favourites reads the server's list by
 * name after each round, so the checks do not rest on the screen alone. Error cases cover a
 * rejected session token, whose reply type is shown as the toast, and a failing server, which
 * shows the generic server error string.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Models.GetFavouriteModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heart on the menu's rows; the Orders tab's Favourite page. */
public class FavouriteTest extends UserTestBase {

    /**
     * Asks the server for the favourite list with the current session token and keeps only the
     * names, in the server's order.
     */
    private static List<String> favourites() throws IOException {
        List<String> out = new ArrayList<>();
        for (GetFavouriteModel.DataBean f : api().GetFavourite("get", "favourite", token(), "device-1").execute().body().getData()) {
            out.add(f.getName());
        }
        return out;
    }

    /**
     * The heart is the Favourite view inside the row at that adapter position.
     */
    private static ImageView heart(View screen, int list, int position) {
        names(screen, list);
        return row(screen.findViewById(list), position).findViewById(R.id.Favourite);
    }

    @Test
    public void heartsMarkAndUnmarkFavourites() throws IOException {
        View screen = login(USER, UserActivity.class).getWindow().getDecorView();
        RecyclerView strip = screen.findViewById(R.id.recyclerView);
        clickForToast(heart(screen, R.id.recyclerViewCold, 0), string(R.string.add_to_favourite));
        category(strip, 1);
        clickForToast(heart(screen, R.id.recyclerViewHot, 0), string(R.string.add_to_favourite));
        category(strip, 2);
        clickForToast(heart(screen, R.id.recyclerViewFood, 1), string(R.string.add_to_favourite));
        // The server lists the favourites in the order they were marked: cold, then hot, then
        // food.
        assertEquals(asList("Orange Juice", "Tea", "Croissant"), favourites());

        category(strip, 0);
        ImageView cold = heart(screen, R.id.recyclerViewCold, 0);
        // Back in the cold list, the marked heart shows ic_favorite_heart_button, and a second
        // click unmarks it and switches it to ic_heart.
        assertEquals(R.drawable.ic_favorite_heart_button, shadowOf(cold.getDrawable()).getCreatedFromResId());
        clickForToast(cold, string(R.string.removed));
        assertEquals(R.drawable.ic_heart, shadowOf(cold.getDrawable()).getCreatedFromResId());
        category(strip, 1);
        clickForToast(heart(screen, R.id.recyclerViewHot, 0), string(R.string.removed));
        category(strip, 2);
        clickForToast(heart(screen, R.id.recyclerViewFood, 1), string(R.string.removed));
        assertEquals(asList(), favourites());
    }

    @Test
    public void heartRefusedByTheServerShowsTheReplyType() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        ImageView cold = heart(home.getWindow().getDecorView(), R.id.recyclerViewCold, 0);
        // The real token is kept so it can be restored after the test sends an invalid one.
        String token = token();
        // Replacing staticNumber makes the next heart click send a token the server rejects, and
        // the toast shows the reply's type, "error".
        prefs().edit().putString("staticNumber", "expired").commit();
        clickForToast(cold, "error");
        prefs().edit().putString("staticNumber", token).commit();
        // The rejected click stored nothing on the server.
        assertEquals(asList(), favourites());
        // An error status, to marking and to unmarking, in the cold and hot lists.
        serverFails();
        clickForToast(cold, string(R.string.error_message_server));
        clickForToast(cold, string(R.string.error_message_server));
        serverWorks();
        View screen = home.getWindow().getDecorView();
        // The server must work while the hot category loads, so it is made to fail again only
        // after the hot heart has been found.
        category(screen.findViewById(R.id.recyclerView), 1);
        ImageView hot = heart(screen, R.id.recyclerViewHot, 0);
        serverFails();
        clickForToast(hot, string(R.string.error_message_server));
        clickForToast(hot, string(R.string.error_message_server));
    }

    /** Marks the items on the server and opens the Orders tab's Favourite page. */
    private static RecyclerView favouritePage(UserActivity home, String... ids) throws IOException {
        // Marks the items straight through the API, then opens tab 2 of the Orders page, where the
        // list shows them.
        for (String id : ids) api().SetFavourite("set", "favourite", token(), "device-1", id).execute();
        ordersPage(home, 2);
        return home.findViewById(R.id.recyclerViewFavourite);
    }

    @Test
    public void favouriteOrderedFromItsDialog() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        // Ids 2, 4 and 7 are Pepsi, Tea and Sandwich, listed in that order.
        RecyclerView list = favouritePage(home, "2", "4", "7");
        assertEquals(asList("Pepsi", "Tea", "Sandwich"), names(screen, R.id.recyclerViewFavourite));
        row(list, 0).performClick();
        Dialog dialog = dialog();
        ((RadioButton) dialog.findViewById(R.id.radioTwo)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.ContactMessage)).setText("No ice");
        // A favourite's dialog sends its order at once, with no cart step, using quantity 2 and
        // the ContactMessage text as the note.
        clickForToast(dialog.findViewById(R.id.SaveButton), "success");
        assertFalse(dialog.isShowing());
        assertEquals(asList("Pepsi 2"), items(orders().get(0)));
        assertEquals("No ice", orders().get(0).getNote());
        // The next dialog, left untouched, orders 1.
        row(list, 2).performClick();
        clickForToast(dialog().findViewById(R.id.SaveButton), "success");
        // orders().get(0) now holds the Sandwich order, so index 0 is the newest order.
        assertEquals(asList("Sandwich 1"), items(orders().get(0)));

        // Shown twice before the replies: the rows are the server's, once.
        int replies = logs("Success");
        showAgain(home, 1, 2);
        showAgain(home, 1, 2);
        // Waits until both replies are logged; the list must then still show three rows, not six.
        waitFor(() -> logs("Success") == replies + 2);
        assertEquals(asList("Pepsi", "Tea", "Sandwich"), names(screen, R.id.recyclerViewFavourite));

        // An error status: the page and the dialog say so.
        serverFails();
        row(list, 0).performClick();
        Dialog failing = dialog();
        clickForToast(failing.findViewById(R.id.SaveButton), string(R.string.error_message_server));
        // The dialog closes even when the send fails.
        assertFalse(failing.isShowing());
        // The dialog has just shown the same error text, so toasts are cleared before waiting for
        // the page's own error toast.
        ShadowToast.reset();
        showAgain(home, 1, 2);
        waitForToast(string(R.string.error_message_server));
    }

    @Test
    public void hotFavouriteNeedsATypedQuantityForMore() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        RecyclerView list = favouritePage(home, "4");
        names(home.getWindow().getDecorView(), R.id.recyclerViewFavourite);
        row(list, 0).performClick();
        Dialog dialog = dialog();
        assertEquals("Cup of Tea", ((TextView) dialog.findViewById(R.id.txtKind)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.radioMore)).setChecked(true);
        // Tea's dialog labels its kind "Cup of Tea", and radioMore makes the Quantity field
        // visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.Quantity).getVisibility());
        // A blank typed quantity is refused, and no order is created.
        clickForToast(dialog.findViewById(R.id.SaveButton), string(R.string.quatity));
        assertTrue(dialog.isShowing());
        assertEquals(0, orders().size());
        ((TextView) dialog.findViewById(R.id.Quantity)).setText("5");
        // The typed 5 becomes the quantity of the single order.
        clickForToast(dialog.findViewById(R.id.SaveButton), "success");
        assertEquals(asList("Tea 5"), items(orders().get(0)));
    }
}
