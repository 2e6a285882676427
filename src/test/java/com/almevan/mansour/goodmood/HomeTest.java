/*
 * Switches UserActivity's three tabs in turn and checks that the title follows each one: Services,
 * Profile, then Orders. It also checks that the tab widget holds exactly three children and that
 * their backgrounds are plain colour drawables, with the current third tab in a different colour
 * from the first.
 */
package com.almevan.mansour.goodmood;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Activities.UserActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestBase {

    @Test
    public void tabsSwitchTitleAndColours() {
        UserActivity home = login("0500000001", UserActivity.class);
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        TextView title = home.findViewById(R.id.HomePage_title);
        // A wait with an always-true condition comes after launch and after each switch, before
        // the title is read.
        waitFor(() -> true);
        assertEquals(string(R.string.Services), title.getText().toString());
        tabs.setCurrentTab(1);
        waitFor(() -> true);
        assertEquals(string(R.string.Profile), title.getText().toString());
        tabs.setCurrentTab(2);
        waitFor(() -> true);
        assertEquals(string(R.string.Orders), title.getText().toString());
        TabWidget widget = tabs.getTabWidget();
        assertEquals(3, widget.getChildCount());
        assertEquals(Color.parseColor("#566131"), ((ColorDrawable) widget.getChildAt(2).getBackground()).getColor());
        assertEquals(Color.parseColor("#F26F16"), ((ColorDrawable) widget.getChildAt(0).getBackground()).getColor());
    }
}
