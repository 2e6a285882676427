/*
 * Drives the user home screen through row clicks and quantity dialogs, and checks the cart string
 * stored under the "orders" key of the "userOrders" preferences, where each saved dialog appends
 * "id|quantity,". The choose helper lists a category, clicks a row and checks a radio button, and
 * the caller then clicks Save and reads the result with cart. The Send icon's drawable follows
 * whether the cart has items. Send opens OrderItemsFragment in the HomePage container, and that
 * page's own Send places the whole cart as one server order; on success it empties the cart and
 * removes the page.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Fragments.OrderItemsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: rows' dialogs fill it, Send shows it and places it as one order. */
public class CartTest extends UserTestBase {

    /**
     * Returns "" when nothing has been saved yet, so an empty cart compares equal to "".
     */
    private static String cart(UserActivity home) {
        return home.getSharedPreferences("userOrders", 0).getString("orders", "");
    }

    /** Opens a row's dialog, checks a quantity and returns the dialog. */
    private static Dialog choose(View screen, int list, int position, int radio) {
        names(screen, list);
        row(screen.findViewById(list), position).performClick();
        Dialog dialog = dialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        return dialog;
    }

    @Test
    public void cartItemsAreSentAsOneOrder() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        // Position 1 of the cold list is Pepsi, id 2, and radioTwo means quantity 2, so saving
        // appends "2|2,".
        Dialog cold = choose(screen, R.id.recyclerViewCold, 1, R.id.radioTwo);
        click(cold.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|2,", cart(home));
        // The hot list appears only after strip position 1 is chosen, and the cart keeps its entry
        // across the switch.
        category(screen.findViewById(R.id.recyclerView), 1);
        Dialog hot = choose(screen, R.id.recyclerViewHot, 0, R.id.radioThree);
        click(hot.getWindow().getDecorView(), R.id.SaveButton);
        // Tea at position 0 of the hot list has id 4; with radioThree it adds "4|3," after the
        // earlier entry, so entries keep the order they were saved in.
        assertEquals("2|2,4|3,", cart(home));
        ImageView send = screen.findViewById(R.id.Send);
        // While the cart has items, the Send icon is created from ic_full.
        assertEquals(R.drawable.ic_full, shadowOf(send.getDrawable()).getCreatedFromResId());

        send.performClick();
        // The fragment is not there as soon as Send is clicked, so the test waits until the
        // HomePage container holds it before reading its view.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) instanceof OrderItemsFragment);
        View page = home.getSupportFragmentManager().findFragmentById(R.id.HomePage).getView();
        assertEquals("2 items", text(page, R.id.count));
        // The page lists the item names in cart order, Pepsi before Tea.
        assertEquals(asList("Pepsi", "Tea"), names(page, R.id.recyclerViewItems));
        ((TextView) page.findViewById(R.id.fullName)).setText("Less sugar");
        clickForToast(page.findViewById(R.id.Send), "success");
        // Two cart entries produce a single order, and its items read as "name quantity".
        assertEquals(1, orders().size());
        assertEquals(asList("Pepsi 2", "Tea 3"), items(orders().get(0)));
        assertEquals("Less sugar", orders().get(0).getNote());
        // A successful send clears the stored cart, removes the page and switches the icon back to
        // ic_empty.
        assertEquals("", cart(home));
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.HomePage));
        assertEquals(R.drawable.ic_empty, shadowOf(send.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyCartAndUntypedQuantityAreRefused() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        // With an empty cart, Send shows only a toast and opens no page.
        clickForToast(screen.findViewById(R.id.Send), "First,Please choose products!");
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.HomePage));
        category(screen.findViewById(R.id.recyclerView), 1);
        Dialog hot = choose(screen, R.id.recyclerViewHot, 0, R.id.radioMore);
        assertEquals("Cup of Tea", ((TextView) hot.findViewById(R.id.txtKind)).getText().toString());
        // With radioMore and no typed quantity, Save shows the quatity string, keeps the dialog
        // open and writes nothing to the cart.
        clickForToast(hot.findViewById(R.id.SaveButton), string(R.string.quatity));
        assertTrue(hot.isShowing());
        assertEquals("", cart(home));
        ((TextView) hot.findViewById(R.id.Quantity)).setText("6");
        // The typed 6 is used as the quantity, so Tea's id 4 gives "4|6,".
        click(hot.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("4|6,", cart(home));
        // An error status keeps the cart.
        serverFails();
        screen.findViewById(R.id.Send).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) instanceof OrderItemsFragment);
        View page = home.getSupportFragmentManager().findFragmentById(R.id.HomePage).getView();
        clickForToast(page.findViewById(R.id.Send), string(R.string.error_message_server));
        assertEquals("4|6,", cart(home));
    }

    @Test
    public void eachDialogStartsAtOneAndSaveClosesItsOwnDialog() {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        RecyclerView strip = screen.findViewById(R.id.recyclerView);
        // Pepsi at radioThree gives "2|3,". The next dialog, for Orange Juice at position 0, is
        // saved untouched and gives "1|1,", so a new dialog starts at quantity 1 and does not keep
        // the last choice.
        click(choose(screen, R.id.recyclerViewCold, 1, R.id.radioThree).getWindow().getDecorView(), R.id.SaveButton);
        row(screen.findViewById(R.id.recyclerViewCold), 0).performClick();
        click(dialog().getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|3,1|1,", cart(home));
        category(strip, 1);
        // The same check in the hot list: Tea at radioTwo gives "4|2,", and then Coffee saved
        // untouched gives "5|1,".
        click(choose(screen, R.id.recyclerViewHot, 0, R.id.radioTwo).getWindow().getDecorView(), R.id.SaveButton);
        row(screen.findViewById(R.id.recyclerViewHot), 1).performClick();
        click(dialog().getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|3,1|1,4|2,5|1,", cart(home));
        category(strip, 2);
        names(screen, R.id.recyclerViewFood);
        row(screen.findViewById(R.id.recyclerViewFood), 0).performClick();
        // Two food dialogs are open at once, and ShadowDialog.getLatestDialog returns the second
        // one.
        Dialog first = dialog();
        row(screen.findViewById(R.id.recyclerViewFood), 1).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Saving the first dialog must close only that one and leave the second showing; the two
        // untouched food items then add "7|1," and "8|1,".
        click(first.getWindow().getDecorView(), R.id.SaveButton);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        click(second.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|3,1|1,4|2,5|1,7|1,8|1,", cart(home));
    }
}
