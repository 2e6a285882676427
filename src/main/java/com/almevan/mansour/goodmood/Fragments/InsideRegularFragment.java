/*
 * Shows the items of one regular order as a list and lets the user send them again as a new order,
 * with free-text additions. onCreateView reads the "data", "items" and "position" arguments and
 * builds the adapter from them, a fixed image list and the device's Android ID. It also wires the
 * order button to showDialog. showDialog encodes the items and hands that string, plus the typed
 * additions, to callServer, which posts it through the Apis service and reports the outcome in a
 * toast. The orders field is shared between the dialog and the network callback, and each callback
 * path resets it to empty.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.InsideRegularAdapter;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsideRegularFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InsideRegularAdapter adapter;
    private ArrayList<GetRegularModel.DataBean> dataBeans;
    private ArrayList<GetRegularModel.DataBean.ItemsBean> itemsBeans;
    private int position;
    private Toolbar toolbar;
    private ImageView back;
    private Button order;
    private AlertDialog alertDialog;
    /**
     * Encoded order string built by showDialog in the form "productId|count," for each item; the
     * callServer callbacks clear it after a response or a failure.
     */
    String orders = "";
    /**
     * Settings.Secure.ANDROID_ID of the device, read in onCreateView and passed both to the
     * adapter and to the order request.
     */
    private String Udid;
    /**
     * Drawable IDs filled by loadImages before the adapter is built; the adapter receives this
     * same list instance.
     */
    private ArrayList<Integer> mImages = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_inside_regular, container, false);


        // Read before the adapter is created, because the adapter constructor takes it.
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        back = view.findViewById(R.id.Back);
        order = view.findViewById(R.id.order);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        recyclerView = view.findViewById(R.id.recyclerViewInsideRegular);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The bundle is required and must hold "data", "items" and "position":
        // getParcelableArrayList returns null for a missing key, and the size calls below would
        // then throw a NullPointerException.
        Bundle extras = getArguments();

        dataBeans = extras.getParcelableArrayList("data");
        itemsBeans = extras.getParcelableArrayList("items");
        position = extras.getInt("position");
        Log.v("dataBeans", String.valueOf(dataBeans.size()));
        Log.v("itemsBeans", String.valueOf(itemsBeans.size()));
        Log.v("position", String.valueOf(position));

        // Must run before the adapter is built so that mImages already holds the three drawables.
        loadImages();

        // The adapter gets the same itemsBeans list instance that showDialog later encodes into
        // the order string.
        adapter = new InsideRegularAdapter(position,Udid, getLayoutInflater(), mImages, itemsBeans, dataBeans, getContext(), getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("size", String.valueOf(itemsBeans.size()));
                showDialog();

            }
        });
            return view;
    }


    /**
     * Clears first so that recreating the view does not append the three drawables a second time;
     * the adapter receives them in the order hot drink, cold drink, generic drink.
     */
    private void loadImages() {
        mImages.clear();
        mImages.add(R.drawable.hot_drink);
        mImages.add(R.drawable.cold_drink);
        mImages.add(R.drawable.drink);

    }

    /**
     * Rebuilds the encoding from itemsBeans each time the dialog opens. Example: product IDs 4 and
     * 9 with counts 2 and 1 give "4|2,9|1,", with a trailing comma. With no items the string stays
     * empty, and the save button then shows the choose-product toast instead of sending.
     */
    private void showDialog() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        View MyView = getLayoutInflater().inflate(R.layout.additions_layout, null);
        alertBuilder.setView(MyView);
        Button saveButton = MyView.findViewById(R.id.SaveButton);
        final EditText Additions = MyView.findViewById(R.id.ContactMessage);

        // Reset so that a string from an earlier dialog is not prepended to this one.
        orders = "";
        for (int i = 0; i < itemsBeans.size(); i++) {

            orders += itemsBeans.get(i).getProduct_id() + "|" + itemsBeans.get(i).getCount() + ",";

        }
        // The dialog is created before the listener is attached so that the listener can dismiss
        // this instance through the alertDialog field.
        alertDialog = alertBuilder.create();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string is empty only when there were no items. The request is enqueued and
                // the dialog closed without waiting for the server reply.
                if (!orders.isEmpty()) {
                    callServer(orders, Additions.getText().toString());
                     alertDialog.dismiss();


                }

                else {
                    Toast.makeText(getContext(), getString(R.string.choose_pro), Toast.LENGTH_SHORT).show();
                }
            }

        });

        alertDialog.show();

    }

    /**
     * Reads staticNumber and u_location from the "userData" preferences, using empty strings when
     * they are absent. It then enqueues SetOrder asynchronously, so its result arrives later in
     * the callback below.
     */
    private void callServer(String orders, String additions) {
        Log.v("orders" ,orders);
        Log.v("Additions" ,additions);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String staticNumber = sharedPreferences.getString("staticNumber", "");
        String location = sharedPreferences.getString("u_location", "");
        Log.v("adds", additions);
        Log.v("orders", orders);
        Log.v("location", location);
        Log.v("udid", Udid);
        Apis apis = ServerUrl.createService(Apis.class);
        // The fixed values "set", "order" and "order" fill the first, second and fifth parameters,
        // followed by the encoded orders, the location and the additions.
        Call<SetOrderModel> call = apis.SetOrder("set", "order", staticNumber, Udid, "order",orders, location,additions);
        call.enqueue(new Callback<SetOrderModel>() {
            @Override
            public void onResponse(Call<SetOrderModel> call, Response<SetOrderModel> response) {
                SetOrderModel setOrderModel = response.body();
                // Retrofit gives a null body for a non-2xx response or an empty body. isAdded
                // guards the toast because the fragment may be detached by the time the reply
                // arrives.
                if (setOrderModel == null) {
                    InsideRegularFragment.this.orders = "";
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the type value "success" counts as success.
                if (setOrderModel.getType().equals("success")) {

                    Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
                    InsideRegularFragment.this.orders = "";
                } else {
                    // For any other type value, the first data entry's title is logged, so an
                    // error reply must carry at least one data entry.
                    InsideRegularFragment.this.orders = "";
                    Log.v("typeErr", setOrderModel.getType());
                    Log.v("typeErr", setOrderModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), setOrderModel.getType(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SetOrderModel> call, Throwable t) {
                    // A network or conversion failure clears orders in the same way a response
                    // does.
                    InsideRegularFragment.this.orders = "";
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    Log.v("happen", "failed" + t);

            }
        });
    }


}
