package com.almevan.mansour.goodmood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.LoginModel;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend replacement on a free local port.
 * Robolectric's own TabHost shadow keeps tabs out of the TabWidget; the real TabHost runs instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected ApiServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port; serverWorks must follow so the property points at it.
        server = ApiServer.start(0);
        serverWorks();
        // Matches the device id that apiLogin sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
        // The failing server is created at most once per test and stopped here.
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a local server that answers every call with HTTP 500 and no body. */
    protected void serverFails() throws IOException {
        if (failing == null) {
            // Port 0 takes a free port; backlog 0 means the system default.
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            failing.createContext("/", exchange -> {
                // Length -1 means no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            failing.start();
        }
        // The property is global; services created from now on go to the failing server until
        // serverWorks.
        System.setProperty("goodmood.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** Points the app at the backend replacement again. */
    protected void serverWorks() {
        System.setProperty("goodmood.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** How many messages the app has logged under this tag. */
    protected static int logs(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    /** Idles the main looper until the condition holds; replies arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds; the condition is checked once more before the time-out fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs callbacks that OkHttp's threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast counts; an earlier one with this text that was since replaced does
        // not.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the activity the way Android does, with its intent. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another of this class, then starts that one. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // peek leaves the intent queued; it is taken below.
        waitFor(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Exact class match; a subclass fails.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    /** Logs in through the login screen and returns the screen it opens. */
    protected static <T extends Activity> T login(String empho, Class<T> home) {
        // Every account used here must have the password "secret".
        LoginRegActivity activity = launch(LoginRegActivity.class, new Intent());
        type(activity, R.id.full_name, empho);
        type(activity, R.id.code, "secret");
        activity.findViewById(R.id.LoginButton).performClick();
        return next(activity, home);
    }

    protected static Apis api() {
        return ServerUrl.createService(Apis.class);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /** The session token the app stored at login. */
    protected static String token() {
        // Empty when no token is stored.
        return prefs().getString("staticNumber", "");
    }

    protected static LoginModel apiLogin(String empho, String pass) throws IOException {
        return api().LoginServer("check", "login", empho, pass, "device-1", "").execute().body();
    }

    /** A new session token of this account, logged in through the server API. */
    protected static String token(String empho) throws IOException {
        return apiLogin(empho, "secret").getData().get(0).getStaticX();
    }

    /** Lays the list out and returns the row at this position. */
    protected static View row(RecyclerView list, int position) {
        // Only rows that fit in 3000 px get a view holder; a position beyond that gives a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
