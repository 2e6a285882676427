package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Fragments.OrderItemsFragment;

import org.junit.Test;

import java.io.IOException;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 the cart: rows' dialogs fill it, Send shows it and places it as one order. */
public class CartTest extends UserTestBase {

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
        Dialog cold = choose(screen, R.id.recyclerViewCold, 1, R.id.radioTwo);
        click(cold.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|2,", cart(home));
        category(screen.findViewById(R.id.recyclerView), 1);
        Dialog hot = choose(screen, R.id.recyclerViewHot, 0, R.id.radioThree);
        click(hot.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("2|2,4|3,", cart(home));
        ImageView send = screen.findViewById(R.id.Send);
        assertEquals(R.drawable.ic_full, shadowOf(send.getDrawable()).getCreatedFromResId());

        send.performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.HomePage) instanceof OrderItemsFragment);
        View page = home.getSupportFragmentManager().findFragmentById(R.id.HomePage).getView();
        assertEquals("2 items", text(page, R.id.count));
        assertEquals(asList("Pepsi", "Tea"), names(page, R.id.recyclerViewItems));
        ((TextView) page.findViewById(R.id.fullName)).setText("Less sugar");
        clickForToast(page.findViewById(R.id.Send), "success");
        assertEquals(1, orders().size());
        assertEquals(asList("Pepsi 2", "Tea 3"), items(orders().get(0)));
        assertEquals("Less sugar", orders().get(0).getNote());
        assertEquals("", cart(home));
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.HomePage));
        assertEquals(R.drawable.ic_empty, shadowOf(send.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyCartAndUntypedQuantityAreRefused() {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        clickForToast(screen.findViewById(R.id.Send), "First,Please choose products!");
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.HomePage));
        category(screen.findViewById(R.id.recyclerView), 1);
        Dialog hot = choose(screen, R.id.recyclerViewHot, 0, R.id.radioMore);
        assertEquals("Cup of Tea", ((TextView) hot.findViewById(R.id.txtKind)).getText().toString());
        clickForToast(hot.findViewById(R.id.SaveButton), string(R.string.quatity));
        assertTrue(hot.isShowing());
        assertEquals("", cart(home));
        ((TextView) hot.findViewById(R.id.Quantity)).setText("6");
        click(hot.getWindow().getDecorView(), R.id.SaveButton);
        assertEquals("4|6,", cart(home));
    }
}
