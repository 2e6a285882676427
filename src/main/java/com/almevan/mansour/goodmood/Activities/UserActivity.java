/*
 * Hosts the user's home screen: a three-tab bar for services, profile and orders, with logout and
 * language buttons in the toolbar. onCreate builds the tabs and colors them, then resets the
 * userOrders preferences to empty strings and wires the buttons. The language button switches
 * between en and ar, relaunches the app and sets the matching default font. Logout asks for
 * confirmation, enqueues a logout request, removes the stored user fields and opens
 * LoginRegActivity.
 */
package com.almevan.mansour.goodmood.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Fragments.OrdersFragment;
import com.almevan.mansour.goodmood.Fragments.ProfileFragment;
import com.almevan.mansour.goodmood.Fragments.ServicesFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.LogoutModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.LocalHelper;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserActivity extends AppCompatActivity {
    private FragmentTabHost mTabHost;
    private ImageView Logout, Language;
    private AlertDialog alertDialog;
    /**
     * Public and static, so code outside this activity can change the toolbar title and reach the
     * tab bar without an instance.
     */
    public static TextView Title;
    public static TabWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        LocalHelper.setLocale(this, LocalHelper.getLanguage(this));
        Toolbar toolbar = findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbar);
        // The built-in title is hidden, and the custom HomePage_title view is shown in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Title = toolbar.findViewById(R.id.HomePage_title);
        Title.setText("Services");
        Logout = findViewById(R.id.LogOut);
        Language = findViewById(R.id.lang);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab; it binds each tab's fragment to the tabcontent container
        // through this activity's fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Tab order sets the indices setTabColor relies on: 0 services, 1 profile, 2 orders. The
        // index argument to tabIndicator is unused.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabIndicator(R.drawable.ic_serviceimg, 0)),
                ServicesFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabIndicator(R.drawable.ic_profileimg, 1)),
                ProfileFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(tabIndicator(R.drawable.ic_ordersimg, 2)),
                OrdersFragment.class, null);
        // Colors the initial selection; the listener below repeats this on each tab change.
        setTabColor(mTabHost);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(mTabHost);
            }
        });
        Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performOut();
            }
        });
        // Each creation of this screen resets the stored orders, items and types to empty strings,
        // discarding any values left from before.
        SharedPreferences.Editor SPOrders = getSharedPreferences("userOrders", MODE_PRIVATE).edit();
        SPOrders.putString("orders", "");
        SPOrders.putString("items", "");
        SPOrders.putString("types", "");
        SPOrders.apply();
        Language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("current", LocalHelper.getLanguage(getApplicationContext()));
                // Any stored language other than en switches to en; only en switches to ar.
                if (LocalHelper.getLanguage(getApplicationContext()).equals("en")) {
                    LocalHelper.setLocale(getApplicationContext(), "ar");
                    // restartApp only requests the relaunch, so the font set right after it is
                    // already the default when the new screens inflate.
                    restartApp();
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/hacensaudiarabia.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                } else {
                    LocalHelper.setLocale(getApplicationContext(), "en");
                    restartApp();
                    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/amaranthregular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build());
                }
            }
        });
        onNewIntent(getIntent());
    }

    private void restartApp() {
        // Relaunches from the app's launcher entry: CLEAR_TOP drops activities above an existing
        // instance, and NEW_TASK allows the start as a task. Finishing first removes this screen,
        // so the new language and font apply from a fresh start.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    private void performOut() {
        // Token and device id are captured before the dialog opens and used unchanged by the yes
        // handler.
        final String token = getSharedPreferences("userData", MODE_PRIVATE).getString("staticNumber", "");
        final String Udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(UserActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.logout_layout, null);
        mbuilder.setView(mView);
        Button yes = mView.findViewById(R.id.yes);
        Button no = mView.findViewById(R.id.no);
        alertDialog = mbuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PerformLogOut(token, Udid);
                // finish after PerformLogOut removes this screen, so going back from the login
                // screen does not return here.
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // A transparent window background leaves only the custom logout layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Inflates tab_layout with the given icon; the tab widget is passed as parent only for layout
     * params and is not attached. index is not read.
     */
    public View tabIndicator(int res, int index) {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_layout, mTabHost.getTabWidget(), false);
        ImageView i = v.findViewById(R.id.imageicon);
        i.setImageResource(res);
        return v;
    }

    /**
     * Paints every tab #F26F16, then repaints the current one #566131; with tabs 0 to 2 and tab 1
     * selected, tabs 0 and 2 keep the first color.
     */
    public static void setTabColor(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#F26F16"));
        }
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#566131"));
    }

    private void PerformLogOut(String token, String Udid) {
        // The logout request is only enqueued; clearing the data and opening the login screen do
        // not wait for its reply.
        callServer(token, Udid);
        SharedPreferences.Editor editor = getSharedPreferences("userData", MODE_PRIVATE).edit();
        // Putting null for a key removes it, so later reads fall back to their defaults.
        editor.putString("staticNumber", null);
        editor.putString("u_name", null);
        editor.putString("u_mobile", null);
        editor.putString("u_email", null);
        editor.putString("u_id", null);
        editor.putString("u_Type", null);
        editor.putString("u_office_id", null);
        editor.putString("u_location", null);
        editor.putString("u_about", null);
        editor.putString("u_avatar", null);
        editor.apply();
        openMain();
    }

    /**
     * Sends the logout request; its result only decides what is logged.
     */
    private void callServer(String token, String Udid) {
        ServerUrl.createService(Apis.class).logoutModel("set", "logout", token, Udid).enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                LogoutModel result = response.body();
                // A non-2xx reply has no body and is logged as an error.
                if (result != null && result.getType().equals("success")) {
                    Log.v("Msg", "success");
                } else {
                    Log.v("Msg", "error");
                }
            }

            @Override
            public void onFailure(Call<LogoutModel> call, Throwable t) {
                Log.v("Msg", String.valueOf(t.getMessage()));
            }
        });
    }

    private void openMain() {
        Intent intent = new Intent(UserActivity.this, LoginRegActivity.class);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language is applied to the base context first, then Calligraphy wraps it, so inflated
        // views get both the locale and the fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocalHelper.onAttach(newBase)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
