/*
 * Shows an officer the list of orders fetched from the server and lets the officer log out.
 * onCreate wires the logout button and swipe-to-refresh, clears the shared order list and starts a
 * fetch. CallServer fills dataBeans with each order and itemsBeans with every item of every order.
 * loadImages then builds the image list, and initRecyclerView creates a fresh adapter over those
 * lists. A refresh repeats this path after emptying both lists, and logout asks for confirmation,
 * sends a logout request without waiting, wipes the stored user fields and opens LoginRegActivity.
 */
package com.almevan.mansour.goodmood.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.RecyclerViewOfficer;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.LogoutModel;
import com.almevan.mansour.goodmood.Models.OfficeOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.LocalHelper;
import com.almevan.mansour.goodmood.Tools.PollReceiver;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OfficerActivity extends AppCompatActivity {
    /**
     * Public and static, so the adapter and the order list outlive this instance and can be
     * reached without one; each call to initRecyclerView replaces adapter.
     */
    public static RecyclerViewOfficer adapter;
    public static ArrayList<OfficeOrderModel.DataBean> dataBeans = new ArrayList<>();
    /**
     * Flat list of every item across all fetched orders, in order-then-item sequence; it is passed
     * to the adapter alongside dataBeans.
     */
    private ArrayList<OfficeOrderModel.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
    private ImageView logOut;
    /**
     * Drawable ids handed to the adapter; loadImages fills this list.
     */
    private ArrayList<Integer> mImages = new ArrayList<>();
    /**
     * Device ANDROID_ID, sent with both the order request and the logout request.
     */
    private String Udid;
    public static final String ACTION_EVENT = "e";
    private AlertDialog alertDialog;
    /**
     * Swipe-to-refresh wrapper; each server callback path turns its spinner off again.
     */
    private SwipeRefreshLayout cutting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officer);
        // Applies the stored language to this activity's resources.
        LocalHelper.setLocale(this, LocalHelper.getLanguage(this));
        Udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        logOut = findViewById(R.id.LogOut);
        cutting = findViewById(R.id.cutting);
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performOut();
            }
        });
        // The list is static, so it may still hold orders from an earlier instance; clearing it
        // here means the size check below passes and a fresh fetch runs on every create.
        dataBeans.clear();
        if (dataBeans.size() == 0) {
            CallServer();
        }
        // Hands alarm setup to PollReceiver each time this screen is created.
        PollReceiver.scheduleAlarms(OfficerActivity.this);
        cutting.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are emptied and a new adapter is built over them before fetching, so
                // the list shows empty until the reply arrives and items are not appended twice.
                dataBeans.clear();
                itemsBeans.clear();
                initRecyclerView();
                if (dataBeans.size() == 0) {
                    CallServer();
                }
            }
        });
        onNewIntent(getIntent());
    }

    private void CallServer() {
        // Stored login token from userData; if no one has logged in, it is an empty string and is
        // still sent.
        final String token = getSharedPreferences("userData", MODE_PRIVATE).getString("staticNumber", "");
        Log.v("Udid", Udid);
        // Asynchronous request; Retrofit on Android delivers these callbacks on the main thread,
        // so views can be touched inside them.
        ServerUrl.createService(Apis.class).GetOfficerOrder("get", "order", token, Udid).enqueue(new Callback<OfficeOrderModel>() {
            @Override
            public void onResponse(Call<OfficeOrderModel> call, Response<OfficeOrderModel> response) {
                OfficeOrderModel myResult = response.body();
                // A null body covers non-2xx replies and empty bodies; the spinner is stopped and
                // a generic error is shown.
                if (myResult == null) {
                    cutting.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (myResult.getType().equals("success")) {
                    Log.v("size", String.valueOf(myResult.getData().size()));
                    // For example, two orders holding 3 and 1 items add 2 entries to dataBeans and
                    // 4 entries to itemsBeans.
                    for (int i = 0; i < myResult.getData().size(); i++) {
                        dataBeans.add(myResult.getData().get(i));
                        Log.d("order", String.valueOf(myResult.getData().get(i).getId()));
                        for (int z = 0; z < myResult.getData().get(i).getItems().size(); z++) {
                            Log.d("item", String.valueOf(myResult.getData().get(i).getItems().get(z).getName()));
                            itemsBeans.add(myResult.getData().get(i).getItems().get(z));
                        }
                    }
                    Log.v("dataBeans", String.valueOf(dataBeans.size()));
                    // loadImages builds the adapter, so it must run before adapter is used on the
                    // next line; on a first fetch the field may otherwise still be null.
                    loadImages();
                    adapter.notifyDataSetChanged();
                    cutting.setRefreshing(false);
                } else {
                    // Any type other than success is logged, and its text is shown as a toast.
                    Log.v("typeErr", myResult.getType());
                    Log.v("typeErr", myResult.getData().get(0).getTitle());
                    Toast.makeText(getApplicationContext(), myResult.getType(), Toast.LENGTH_SHORT).show();
                    cutting.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<OfficeOrderModel> call, Throwable t) {
                // Network or parsing failure: the spinner is stopped and the generic error is
                // shown.
                cutting.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }

    /**
     * Rebuilds the five image ids in a fixed order, then recreates the adapter; clearing first
     * keeps repeated fetches from growing the list past five.
     */
    private void loadImages() {
        mImages.clear();
        mImages.add(R.drawable.tea);
        mImages.add(R.drawable.coffee);
        mImages.add(R.drawable.drink);
        mImages.add(R.drawable.sandwich);
        mImages.add(R.drawable.help);
        initRecyclerView();
    }

    /**
     * Builds a new vertical layout manager and a new adapter over the current lists on each call,
     * instead of reusing the previous ones.
     */
    private void initRecyclerView() {
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerOutlet = findViewById(R.id.recyclerViewOfficer);
        recyclerOutlet.setLayoutManager(recyclerViewLayoutManager);
        adapter = new RecyclerViewOfficer(itemsBeans, Udid, getLayoutInflater(), mImages, dataBeans, OfficerActivity.this, getSupportFragmentManager());
        recyclerOutlet.setAdapter(adapter);
    }

    /**
     * The token and device id are read before the dialog opens, so the yes handler uses the values
     * of that moment.
     */
    private void performOut() {
        final String token = getSharedPreferences("userData", MODE_PRIVATE).getString("staticNumber", "");
        final String Udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(OfficerActivity.this);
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
                // Logout has already started LoginRegActivity; finish then removes this screen, so
                // going back does not return here.
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The transparent window background leaves only the custom layout visible, without the
        // dialog's default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    private void PerformLogOut(String token, String Udid) {
        // The logout request is only enqueued; the stored data is cleared and the login screen
        // opened without waiting for its reply, so its outcome never holds up logout.
        callServer(token, Udid);
        SharedPreferences.Editor editor = getSharedPreferences("userData", MODE_PRIVATE).edit();
        // Putting null for a key removes it, so later reads of these keys return their defaults.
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
     * Sends the logout request for the given token and device id; the result only decides what is
     * logged.
     */
    private void callServer(String token, String Udid) {
        ServerUrl.createService(Apis.class).logoutModel("set", "logout", token, Udid).enqueue(new Callback<LogoutModel>() {
            @Override
            public void onResponse(Call<LogoutModel> call, Response<LogoutModel> response) {
                LogoutModel result = response.body();
                // A non-2xx reply has no body and is logged as an error; the outcome is only logged.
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
        Intent intent = new Intent(OfficerActivity.this, LoginRegActivity.class);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the locale-adjusted context with Calligraphy, so both the language and the custom
        // fonts apply to views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocalHelper.onAttach(newBase)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
