/*
 * Reviews a pending order and sends it. The arguments "orders", "items" and "types" arrive as
 * comma-separated strings. Items and types are split into parallel lists for the RecyclerViewItems
 * adapter, and a header shows the item count. The send button passes the orders string and the
 * typed additions to CallServer, which posts SetOrder. On success it clears the stored
 * "userOrders" preferences, leaves the screen and resets the send icon in ServicesFragment. On
 * failure it clears the same preferences and icon but stays on the screen.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.RecyclerViewItems;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderItemsFragment extends Fragment {

    private View view;
    private ImageView back;
    /**
     * Encoded order string taken from the arguments and passed unchanged to SetOrder.
     */
    private String orders = "";
    private RecyclerViewItems adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private String Udid;
    /**
     * Comma-separated item names; each entry becomes one list row.
     */
    private String items = "";
    /**
     * Comma-separated item types, positionally parallel to items.
     */
    private String types = "";
    private TextView count;
    private Button send;
    private TextInputEditText adds;
    private ArrayList<Integer> mImages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_items, container, false);


        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        adds = view.findViewById(R.id.fullName);
        send = view.findViewById(R.id.Send);
        back = view.findViewById(R.id.Back);
        count = view.findViewById(R.id.count);
        recyclerView = view.findViewById(R.id.recyclerViewItems);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls together with its scrolling parent instead
        // of on its own.
        recyclerView.setNestedScrollingEnabled(false);


        // The bundle is required: if "items" or "types" is missing, the split calls below throw a
        // NullPointerException.
        Bundle extras = getArguments();
        orders = extras.getString("orders");
        items = extras.getString("items");
        types = extras.getString("types");

        loadImages();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // String.split drops trailing empty strings, so "Tea,Coffee," gives two entries, while an
        // empty string gives one empty entry and the count reads 1. Copying into an ArrayList
        // makes the lists modifiable.
        List<String> FullName = new ArrayList<>(Arrays.asList(items.split(",")));
        List<String> TypesName = new ArrayList<>(Arrays.asList(types.split(",")));
        // Chooses the singular or plural resource. The number is prepended with no separator, so
        // three items show "3" directly followed by the plural string.
        if (FullName.size() == 1) {
            count.setText(FullName.size() + getString(R.string.item));
        } else {
            count.setText(FullName.size() + getString(R.string.items));
        }
        Log.v("sizesss", String.valueOf(FullName.size()));
        Log.v("typesss", String.valueOf(TypesName.size()));

        adapter = new RecyclerViewItems(FullName, TypesName, mImages);
        recyclerView.setAdapter(adapter);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The additions text is read when the button is tapped, not when the view is
                // created.
                CallServer(orders, adds.getText().toString());
            }

        });


        return view;
    }

    /**
     * Reads staticNumber and u_location from "userData" (empty strings if absent) and enqueues
     * SetOrder with the same argument order that InsideRegularFragment uses.
     */
    private void CallServer(String orders, String adds) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String staticNumber = sharedPreferences.getString("staticNumber", "");
        String location = sharedPreferences.getString("u_location", "");
        Log.v("adds", adds);
        Log.v("orders", orders);
        Log.v("location", location);
        Apis apis = ServerUrl.createService(Apis.class);
        Call<SetOrderModel> call = apis.SetOrder("set", "order", staticNumber, Udid, "order", orders, location, adds);
        call.enqueue(new Callback<SetOrderModel>() {
            @Override
            public void onResponse(Call<SetOrderModel> call, Response<SetOrderModel> response) {
                SetOrderModel setOrderModel = response.body();
                // A null body means a non-2xx or empty reply; isAdded guards the toast against a
                // detached fragment.
                if (setOrderModel == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // equals is called on getType, so a non-null body must carry a type.
                if (setOrderModel.getType().equals("success")) {

                    Toast.makeText(getContext(), setOrderModel.getType(), Toast.LENGTH_SHORT).show();

                    // Clears the stored pending order so it is not offered again; apply writes to
                    // disk asynchronously.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userOrders", Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = sharedPreferences.edit();
                    myEdit.putString("orders", "");
                    myEdit.putString("items", "");
                    myEdit.putString("types", "");
                    myEdit.apply();
                    // Leaves the screen, then resets the icon. ServicesFragment.Send is a static
                    // view and must be non-null at this point.
                    getActivity().onBackPressed();
                    ServicesFragment.Send.setImageResource(R.drawable.ic_empty);

                } else {
                    Log.v("typeErr", setOrderModel.getType());
                    // Reads the first data entry, so an error reply must contain at least one.
                    Log.v("typeErr", setOrderModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), setOrderModel.getType(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SetOrderModel> call, Throwable t) {
                // On failure the stored order and the icon are reset as well, but the screen stays
                // open. getActivity must still return the activity here.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userOrders", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                myEdit.putString("orders", "");
                myEdit.putString("items", "");
                myEdit.putString("types", "");
                myEdit.apply();
                ServicesFragment.Send.setImageResource(R.drawable.ic_empty);
                Log.v("happen", "failed" + t);

            }
        });
    }

    private void loadImages() {
        mImages.clear();
        mImages.add(R.drawable.hot_drink);
        mImages.add(R.drawable.cold_drink);
        mImages.add(R.drawable.drink);

    }
}
