/*
 * Shows the chosen order through InsideOrderAdapter, tells the server the order was seen as soon
 * as the view is built, and tells it the order is done when the Done button is pressed. The data
 * comes from fragment arguments: "data" is the order list, "items" the item list and "position"
 * the index of the chosen order. markSeen and markDone send that order's id with the stored
 * "staticNumber" and the Android ID. A successful done reply goes back, removes that order from
 * the static OfficerActivity.dataBeans and refreshes OfficerActivity.adapter. Other outcomes
 * change nothing but the log and a toast.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Activities.OfficerActivity;
import com.almevan.mansour.goodmood.Adapters.InsideOrderAdapter;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.OfficeOrderModel;
import com.almevan.mansour.goodmood.Models.OrderDoneModel;
import com.almevan.mansour.goodmood.Models.SeenOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class InsideOrderFragment extends Fragment {
    private View view;
    /**
     * The order list from the "data" argument; position indexes into it for the id sent to the
     * server.
     */
    private ArrayList<OfficeOrderModel.DataBean> dataBeans;
    private ArrayList<OfficeOrderModel.DataBean.ItemsBean> itemsBeans;
    private InsideOrderAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button done;
    private String Udid;
    private int position;
    private ImageView back;
    private ArrayList<Integer> mImages = new ArrayList<>();

    public InsideOrderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_inside_order, container, false);
        done = view.findViewById(R.id.Done);
        back = view.findViewById(R.id.Back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // markSeen runs on every view creation, so returning to this screen sends the seen call
        // again.
        if (getArguments() != null) {
            dataBeans = getArguments().getParcelableArrayList("data");
            itemsBeans = getArguments().getParcelableArrayList("items");
            position = getArguments().getInt("position");
            Log.v("dataBeans", "" + dataBeans.size());
            Log.v("itemsBeans", "" + itemsBeans.size());
            Log.v("position", "" + position);
            // Sent as soon as the order is opened; its result only logs or toasts, and nothing
            // else waits on it.
            markSeen(dataBeans.get(position).getId());
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time from the same list and index that markSeen used.
                markDone(dataBeans.get(position).getId());
            }
        });
        loadImages();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewInsideOrder);
        recyclerView.setLayoutManager(layoutManager);
        // Given the activity's fragment manager rather than this fragment's child manager, plus
        // the five images filled just above.
        adapter = new InsideOrderAdapter(position,dataBeans,itemsBeans, Udid,getLayoutInflater(), mImages,getActivity(),getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Five drawable ids in a fixed order: tea, coffee, drink, sandwich, help; the adapter receives
     * them as is.
     */
    private void loadImages() {
        mImages.clear();

        mImages.add(R.drawable.tea);
        mImages.add(R.drawable.coffee);
        mImages.add(R.drawable.drink);
        mImages.add(R.drawable.sandwich);
        mImages.add(R.drawable.help);
    }

    private void markSeen(String orderId) {
        // A missing "staticNumber" is sent as an empty string.
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", MODE_PRIVATE);
        String number = preferences.getString("staticNumber", "");
        Call<SeenOrderModel> call = ServerUrl.createService(Apis.class).SeenOrder("set", "seen", number, Udid,orderId);
        call.enqueue(new Callback<SeenOrderModel>() {
            @Override
            public void onResponse(Call<SeenOrderModel> call, Response<SeenOrderModel> response) {
                SeenOrderModel seenOrderModel = response.body();
                // A null body is reported as a server error, with the toast skipped when the
                // fragment is detached.
                if (seenOrderModel == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (seenOrderModel.getType().equals("success")) {
                    Log.v("typeSuccess", seenOrderModel.getType());
                } else {
                    // Any non-success type logs the type and the first entry's title, and shows
                    // the type as a toast.
                    Log.v("typeErr", seenOrderModel.getType());
                    Log.v("typeErr", seenOrderModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), seenOrderModel.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SeenOrderModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }

    private void markDone(String orderId) {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", MODE_PRIVATE);
        String number = preferences.getString("staticNumber", "");
        // Sends the same number, Android ID and order id as markSeen, but with "done" as the
        // second argument.
        Call<OrderDoneModel> call = ServerUrl.createService(Apis.class).OrderDone("set", "done", number, Udid,orderId);
        call.enqueue(new Callback<OrderDoneModel>() {
            @Override
            public void onResponse(Call<OrderDoneModel> call, Response<OrderDoneModel> response) {
                OrderDoneModel orderDoneModel = response.body();
                if (orderDoneModel == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (orderDoneModel.getType().equals("success")) {
                    Log.v("typeSuccess", orderDoneModel.getType());
                    // Going back happens before the removal, unless the user has already left. The
                    // order is found by its id, as the list may have changed meanwhile.
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                    // Matches on the id string, so for example order "17" is removed wherever it
                    // now sits in OfficerActivity.dataBeans.
                    for (int i = 0; i < OfficerActivity.dataBeans.size(); i++) {
                        if (OfficerActivity.dataBeans.get(i).getId().equals(orderId)) {
                            OfficerActivity.dataBeans.remove(i);
                        }
                    }
                    // OfficerActivity.adapter is reached through a static field, so the refresh
                    // does not depend on this fragment still being attached.
                    OfficerActivity.adapter.notifyDataSetChanged();
                } else {
                    // A non-success reply leaves the order in OfficerActivity.dataBeans and this
                    // screen open.
                    Log.v("typeErr", orderDoneModel.getType());
                    Log.v("typeErr", orderDoneModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), orderDoneModel.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrderDoneModel> call, Throwable t) {
                // A network failure only toasts and logs; the order stays in the list and the Done
                // button can be pressed again.
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }
}
