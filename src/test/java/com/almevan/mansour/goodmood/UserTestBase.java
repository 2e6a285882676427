package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.Models.GetRegularModel;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests of the complete user's screens: the server's view of him, list rows, dialogs. */
public abstract class UserTestBase extends AppTestBase {
    protected static final String USER = "0500000001";

    /** Places an order through the server API, as the user who is logged in. */
    protected static void order(String items, String note) throws IOException {
        // The device and room are fixed. With type "order", the server refuses a list with no
        // items.
        api().SetOrder("set", "order", token(), "device-1", "order", items, "Room 204", note).execute();
    }

    /** The user's orders on the server, newest first. */
    protected static List<GetOrdersModel.DataBean> orders() throws IOException {
        return api().GetOrders("get", "order", token(), "device-1").execute().body().getData();
    }

    /** "name count" of each item of an order. */
    protected static List<String> items(GetOrdersModel.DataBean order) {
        List<String> out = new ArrayList<>();
        // The count is taken as sent, so "1|1," gives "Orange Juice 1".
        for (GetOrdersModel.DataBean.ItemsBean i : order.getItems()) out.add(i.getName() + " " + i.getCount());
        return out;
    }

    /** The raw reply of a form post to the server, for fields the app's models leave out. */
    protected String post(String form) throws IOException {
        // Bypasses the app's API client, so the reply comes back as plain text with all of its
        // fields.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/index.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Taps a category of the menu's strip (a row the strip shows now) and lets its fragment start. */
    protected static void category(RecyclerView strip, int position) {
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The condition already holds; the call is only for the work that waitFor lets run.
        waitFor(() -> true);
    }

    /** Opens the Orders tab (All, Regularly or Favourite page: 0, 1, 2). */
    protected static void ordersPage(UserActivity home, int page) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The pager is inside the Orders tab's fragment and is null until that fragment is
        // attached.
        waitFor(() -> true);
        ((ViewPager) home.findViewById(R.id.ViewPager)).setCurrentItem(page);
    }

    /** Shows another page of the Orders tab, then this page again, which fetches its list anew. */
    protected static void showAgain(UserActivity home, int away, int page) {
        ViewPager pager = home.findViewById(R.id.ViewPager);
        // away must differ from page; selecting the current item again does nothing and fetches
        // nothing.
        pager.setCurrentItem(away);
        pager.setCurrentItem(page);
    }

    /** Clicks the view and waits for a (new) toast with this text. */
    protected static void clickForToast(View view, String toast) {
        // Cleared first so that an earlier toast with the same text cannot end the wait.
        ShadowToast.reset();
        view.performClick();
        waitForToast(toast);
    }

    /** The ids of the user's regular orders on the server. */
    protected static List<Integer> regulars() throws IOException {
        List<Integer> out = new ArrayList<>();
        for (GetRegularModel.DataBean r : api().GetRegular("get", "regular", token(), "device-1").execute().body().getData()) {
            out.add(r.getId());
        }
        return out;
    }

    /** The texts of this view in each row of the list. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), id));
        return out;
    }

    /** The NameItem texts of the list's rows, once the server's reply has filled it. */
    protected static List<String> names(View root, int listId) {
        // The list, its adapter and its rows all appear later. A list that the server leaves empty
        // never satisfies this wait.
        waitFor(() -> root.findViewById(listId) != null && ((RecyclerView) root.findViewById(listId)).getAdapter() != null
                && ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount() > 0);
        return column(root.findViewById(listId), R.id.NameItem);
    }

    /** The dialog shown last, once it is showing. */
    protected static Dialog dialog() {
        // The latest dialog may be one that was already dismissed; wait until the newest one is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
