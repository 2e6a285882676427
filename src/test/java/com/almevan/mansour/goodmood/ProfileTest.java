/*
 * Tests the Profile tab of UserActivity: showing the stored profile, editing and saving it,
 * changing the password (which logs out), and uploading a new avatar through the permission
 * request and the photo picker. Errors are covered too: missing data, a wrong password, an
 * unreachable server, an error status and denied permissions. profile() logs in and switches to
 * tab 1, and passwordDialog and chooser drive the two dialogs. Saved values are checked in shared
 * preferences and by logging in again through the API.
 */
package com.almevan.mansour.goodmood;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Models.LoginModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import me.iwf.photopicker.PhotoPickerActivity;

import static com.almevan.mansour.goodmood.LoginTest.session;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Profile tab (ProfileFragment). */
public class ProfileTest extends AppTestBase {
    /**
     * These bytes are the picked photo, and they are compared byte for byte with what the stored
     * avatar URL serves.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static UserActivity profile() {
        UserActivity home = login("0500000001", UserActivity.class);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The tab's views exist only after the switch is processed, so the wait is on the fullName
        // field.
        waitFor(() -> home.findViewById(R.id.fullName) != null);
        return home;
    }

    private static TextView field(Activity home, int id) {
        return home.findViewById(id);
    }

    /**
     * New and confirm get the same value, so only the current-password field decides which check
     * fails.
     */
    private static void passwordDialog(Activity home, String current, String next) {
        click(home.getWindow().getDecorView(), R.id.Change);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.CurrentTxt)).setText(current);
        ((TextView) dialog.findViewById(R.id.newTxt)).setText(next);
        ((TextView) dialog.findViewById(R.id.confirmTxt)).setText(next);
        dialog.findViewById(R.id.EditNow).performClick();
    }

    /** Taps the avatar, then the chooser's upload button; returns the chooser. */
    private static Dialog chooser(Activity home) {
        // R.id.imageView is the avatar; tapping it opens the chooser dialog.
        click(home.getWindow().getDecorView(), R.id.imageView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.UploadImg).performClick();
        return dialog;
    }

    @Test
    public void showsTheStoredProfileAndSavesAnEdit() throws IOException {
        UserActivity home = profile();
        assertEquals("Omar Khaled", field(home, R.id.fullName).getText().toString());
        assertEquals("omar@example.com", field(home, R.id.email).getText().toString());
        assertEquals("Accountant", field(home, R.id.jobs).getText().toString());
        assertEquals("Floor 2, Room 204", field(home, R.id.position).getText().toString());
        assertFalse(field(home, R.id.fullName).isEnabled());
        // R.id.textView4 makes the fields editable; saving with R.id.edit turns them off again and
        // hides the button.
        click(home.getWindow().getDecorView(), R.id.textView4);
        assertTrue(field(home, R.id.fullName).isEnabled());
        field(home, R.id.fullName).setText("Omar K.");
        field(home, R.id.position).setText("Floor 5");
        click(home.getWindow().getDecorView(), R.id.edit);
        waitForToast(string(R.string.data_updated));
        assertFalse(field(home, R.id.fullName).isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.edit).getVisibility());
        // The edit is stored both in preferences (u_name, u_location) and on the server, which the
        // API login returns.
        assertEquals("Omar K.", prefs().getString("u_name", null));
        assertEquals("Floor 5", prefs().getString("u_location", null));
        LoginModel.DataBean u = apiLogin("0500000001", "secret").getData().get(0);
        assertEquals("Omar K.", u.getName());
        assertEquals("Floor 5", u.getLocation());
    }

    @Test
    public void changingThePasswordLogsOut() throws IOException {
        UserActivity home = profile();
        passwordDialog(home, "secret", "better1");
        waitForToast("success");
        // A successful change finishes the screen, clears staticNumber and opens LoginRegActivity;
        // only the new password logs in afterwards.
        assertTrue(home.isFinishing());
        assertNull(prefs().getString("staticNumber", null));
        next(home, LoginRegActivity.class);
        assertEquals("error", apiLogin("0500000001", "secret").getType());
        assertEquals("success", apiLogin("0500000001", "better1").getType());
    }

    @Test
    public void newAvatarIsUploadedStoredAndShown() throws Exception {
        UserActivity home = profile();
        // With the camera alone granted, storage is asked for; granting it opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Dialog chooser = chooser(home);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The grant array has two entries, one for each permission this request is expected to
        // hold.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        File photo = File.createTempFile("face", ".png");
        Files.write(photo.toPath(), PNG);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        // The result carries both a content Uri backed by the same bytes and the temp file's path
        // in SELECTED_PHOTOS.
        Intent result = new Intent().setData(uri)
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath())));
        ImageView avatar = home.findViewById(R.id.imageView);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Taken right after the result, so the later wait needs a different drawable, the one
        // loaded from the uploaded URL.
        Drawable preview = avatar.getDrawable();
        waitForToast(string(R.string.Image_uploaded));
        assertFalse(chooser.isShowing());
        String url = prefs().getString("u_avatar", "");
        assertEquals(url, apiLogin("0500000001", "secret").getData().get(0).getAvatar());
        // Downloading the stored URL must return exactly the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        waitFor(() -> avatar.getDrawable() != null && avatar.getDrawable() != preview);
        serverFails();
        chooser(home);
        // A fresh stream is registered because the first may already have been read to its end.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitForToast(string(R.string.error_message_server));
        // A failed upload keeps the earlier URL in preferences.
        assertEquals(url, prefs().getString("u_avatar", ""));
        serverWorks();
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        waitFor(() -> true);
        // Switching tabs away and back rebuilds the profile, which must show the avatar from the
        // stored URL again.
        tabs.setCurrentTab(1);
        waitFor(() -> ((ImageView) home.findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void profileErrors() throws IOException {
        UserActivity home = profile();
        click(home.getWindow().getDecorView(), R.id.textView4);
        field(home, R.id.email).setText("");
        click(home.getWindow().getDecorView(), R.id.edit);
        // An empty email stops the save before any network call.
        waitForToast("All Data are required");
        passwordDialog(home, "", "better1");
        waitForToast(string(R.string.Enter_new_pass));
        passwordDialog(home, "wrong", "better1");
        waitForToast("error");
        assertFalse(home.isFinishing());
        // A wrong current password leaves the screen open and the session still valid.
        assertEquals("success", session(token()));
        // Unreachable, then answering with an error status: each says so.
        System.setProperty("goodmood.server", "http://127.0.0.1:1/");
        ShadowToast.reset();
        passwordDialog(home, "secret", "better1");
        waitForToast(string(R.string.error_message_server));
        ShadowToast.reset();
        // The email is restored so the save passes validation and reaches the unreachable server.
        field(home, R.id.email).setText("omar@example.com");
        click(home.getWindow().getDecorView(), R.id.edit);
        waitForToast(string(R.string.error_message_server));
        serverFails();
        ShadowToast.reset();
        passwordDialog(home, "secret", "better1");
        waitForToast(string(R.string.error_message_server));
        ShadowToast.reset();
        click(home.getWindow().getDecorView(), R.id.edit);
        waitForToast(string(R.string.error_message_server));
        assertFalse(home.isFinishing());
        chooser(home);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denying both permissions shows R.string.cant_read_imgs instead of opening the picker.
        waitForToast(string(R.string.cant_read_imgs));
        // the latest request is still the permission one: no picker opened
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }
}
