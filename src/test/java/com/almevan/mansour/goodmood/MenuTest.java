/*
 * Exercises UserActivity's horizontal category strip. Positions 0 to 2 load the cold, hot and food
 * lists from the server. Position 3 is reached only after scrolling with Next; it opens
 * HelpFragment with a help dialog and hides Send. Other tests restart the stub server with a
 * reduced seed, point the app at other addresses through the goodmood.server system property, or
 * make the server fail. They check the No items label, the error toast, and what happens when a
 * request fails after its category has been left. The help dialog needs a message and creates a
 * help order with no items.
 */
package com.almevan.mansour.goodmood;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Fragments.HelpFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Collectors;

import backend.ApiServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's category strip and lists; the help request. */
public class MenuTest extends UserTestBase {

    private static void scroll(View screen, int button) {
        click(screen, button);
        // After clicking Next or Back, the main looper runs for one second so the strip's scroll
        // finishes before positions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void stripOpensEachCategoryWithTheServersItems() {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        assertEquals(asList("Orange Juice", "Pepsi", "Water"), names(screen, R.id.recyclerViewCold));
        assertEquals(View.GONE, home.findViewById(R.id.noItems).getVisibility());
        category(strip, 1);
        assertEquals(asList("Tea", "Coffee", "Green Tea"), names(screen, R.id.recyclerViewHot));
        category(strip, 2);
        assertEquals(asList("Sandwich", "Croissant"), names(screen, R.id.recyclerViewFood));
        // Before scrolling, strip position 3 has no view holder.
        assertNull(strip.findViewHolderForAdapterPosition(3));
        scroll(screen, R.id.Next);
        category(strip, 3);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.Frame) instanceof HelpFragment);
        assertEquals(View.GONE, home.findViewById(R.id.Send).getVisibility());
        // The help dialog opens with that category and is dismissed so the strip can be used
        // again.
        dialog().dismiss();
        scroll(screen, R.id.Back);
        // Back scrolls the strip so its first item is visible again.
        assertEquals(0, ((LinearLayoutManager) strip.getLayoutManager()).findFirstVisibleItemPosition());
        category(strip, 0);
        assertEquals(asList("Orange Juice", "Pepsi", "Water"), names(screen, R.id.recyclerViewCold));
        assertEquals(View.VISIBLE, home.findViewById(R.id.Send).getVisibility());
    }

    @Test
    public void emptyCategoryShowsNoItemsAndAnUnreachableServerAToast() throws IOException {
        Path seed = Files.createTempFile("seed", ".txt");
        // Keeps every seed line except those ending in "|food", so the food category has no items.
        Files.write(seed, Files.readAllLines(Paths.get("stubs/server/seed.txt")).stream()
                .filter(line -> !line.endsWith("|food")).collect(Collectors.toList()));
        // The running server is stopped and started again from the reduced seed before logging in.
        server.stop();
        server = ApiServer.start(0, seed.toString());
        serverWorks();
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        category(strip, 2);
        waitFor(() -> home.findViewById(R.id.noItems).getVisibility() == View.VISIBLE);
        assertEquals("No items", text(screen, R.id.noItems));
        assertEquals(View.GONE, home.findViewById(R.id.recyclerViewFood).getVisibility());

        // Points the app at port 1 on loopback; the following hot category load must end in the
        // server error toast.
        System.setProperty("goodmood.server", "http://127.0.0.1:1/");
        category(strip, 1);
        waitForToast(string(R.string.error_message_server));
        // An error status is shown the same way, in each category.
        serverFails();
        for (int position : new int[]{0, 1, 2}) {
            // Toasts are cleared on each pass, so every category has to show its own error toast.
            ShadowToast.reset();
            category(strip, position);
            waitForToast(string(R.string.error_message_server));
        }
    }

    @Test
    public void failureAfterLeavingACategoryShowsNothing() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        int failures = logs("happen");
        // The hot drinks' request waits unanswered until the user has left them, then is reset.
        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Port 0 lets the socket pick a free loopback port, and the app is pointed at it;
            // nothing answers until accept is called.
            System.setProperty("goodmood.server", "http://127.0.0.1:" + held.getLocalPort() + "/");
            category(strip, 1);
            // The server is restored before switching back to category 0, so that load succeeds
            // while the hot request is still held.
            serverWorks();
            category(strip, 0);
            Socket request = held.accept();
            // Linger on with a zero timeout makes close reset the connection, so the held hot
            // request fails.
            request.setSoLinger(true, 0);
            request.close();
        }
        // Waits for a new "happen" log line, which shows the late failure was handled.
        waitFor(() -> logs("happen") > failures);
    }

    @Test
    public void helpRequestBecomesAHelpOrder() throws IOException {
        UserActivity home = login(USER, UserActivity.class);
        View screen = home.getWindow().getDecorView();
        RecyclerView strip = home.findViewById(R.id.recyclerView);
        scroll(screen, R.id.Next);
        category(strip, 3);
        Dialog help = dialog();
        click(help.getWindow().getDecorView(), R.id.SaveButton);
        // Saving with no message shows help_kind and keeps the dialog open.
        waitForToast(string(R.string.help_kind));
        assertTrue(help.isShowing());
        ((TextView) help.findViewById(R.id.ContactMessage)).setText("The printer is jammed");
        click(help.getWindow().getDecorView(), R.id.SaveButton);
        waitForToast("success");
        assertFalse(help.isShowing());
        serverFails();
        category(strip, 3);
        Dialog again = dialog();
        ((TextView) again.findViewById(R.id.ContactMessage)).setText("The printer is jammed again");
        clickForToast(again.findViewById(R.id.SaveButton), string(R.string.error_message_server));
        // Even with a failing server, the dialog closes after the error toast.
        assertFalse(again.isShowing());
        serverWorks();
        // Reads this session's orders straight from the server with a raw post.
        String reply = post("mode=get&type=order&udid=device-1&static=" + token());
        // The stored order carries the first message, with type help, status "0", the profile's
        // location and an empty item list.
        assertTrue(reply, reply.contains("\"order_type\":\"help\",\"status\":\"0\",\"location\":\"Floor 2, Room 204\","
                + "\"note\":\"The printer is jammed\",\"items\":[]"));
    }
}
