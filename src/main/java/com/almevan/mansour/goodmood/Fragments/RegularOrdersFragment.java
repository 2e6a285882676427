/*
 * Shows the device's regular orders in a vertical list fetched from the server. onCreateView
 * builds the RecyclerView over the order lists and starts CallServer. The asynchronous reply
 * refills those lists and notifies the adapter, and the fragment clears and refetches them when it
 * becomes visible again. The order list and the adapter are static, so the static updateItem and
 * alreadyIn see whatever the most recently created view loaded. Both depend on onCreateView having
 * set the adapter first. Each request identifies the caller by the token in the "userData"
 * preferences and the device's ANDROID_ID.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.Context;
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
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.RecyclerViewRegular;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegularOrdersFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so every instance and the static helpers below read and change one shared list of
     * orders.
     */
    private static ArrayList<GetRegularModel.DataBean> dataBeans = new ArrayList<>();
    /**
     * Holds the items of all orders flattened in reply order; it belongs to each instance, unlike
     * dataBeans.
     */
    private ArrayList<GetRegularModel.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();
    private String Udid;
    private boolean isViewShown = false;
    /**
     * Static so updateItem can notify it; it is replaced on every onCreateView, so it refers to
     * the adapter of the latest view.
     */
    private static RecyclerViewRegular adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_regular_orders, container, false);
        Log.v("RegularOrdersFragment", "RegularOrdersFragment");
        // The ANDROID_ID is sent as the device identifier with each request and is also handed to
        // the adapter.
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Because the list is cleared here, the size check below always passes, so each new view
        // fetches afresh instead of showing rows left by an earlier instance.
        dataBeans.clear();
        recyclerView = view.findViewById(R.id.recyclerViewRegular);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewRegular(Udid, getActivity().getLayoutInflater(), mImages, itemsBeans, dataBeans, getContext(), getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        if (dataBeans.size() == 0) {
            Log.v("here", "here");
            CallServer();
        }
        return view;
    }

    /**
     * Fetches asynchronously: the callback runs later, so the list keeps its current contents
     * until the reply arrives. An empty token is sent when "staticNumber" was never stored.
     */
    public void CallServer() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("staticNumber", "");
        ServerUrl.createService(Apis.class).GetRegular("get", "regular", token, Udid).enqueue(new Callback<GetRegularModel>() {
            @Override
            public void onResponse(Call<GetRegularModel> call, Response<GetRegularModel> response) {
                GetRegularModel REGULAR = response.body();
                // Retrofit gives a null body for a non-2xx status, which shows the generic server
                // error; isAdded keeps getString from running once the fragment is detached.
                if (REGULAR == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a "success" type refreshes the list; any other type is shown as a toast and
                // the current rows stay.
                if (REGULAR.getType().equals("success")) {
                    Log.v("SuccessH", REGULAR.getType());
                    Log.v("SuccessH", String.valueOf(REGULAR.getData().size()));
                    // Each order's items are flattened into one list, in order. Both lists are
                    // emptied first, so each reply replaces the rows of the one before.
                    dataBeans.clear();
                    itemsBeans.clear();
                    for (int i = 0; i < REGULAR.getData().size(); i++) {
                        dataBeans.add(REGULAR.getData().get(i));
                        Log.d("i", String.valueOf(REGULAR.getData().get(i).getId()));
                        for (int j = 0; j < REGULAR.getData().get(i).getItems().size(); j++) {
                            itemsBeans.add(REGULAR.getData().get(i).getItems().get(j));
                        }
                    }

                    // Notified only after both lists are refilled, so the adapter sees orders and
                    // items from the same reply.
                    adapter.notifyDataSetChanged();
                    loadImages();

                } else {
                    Log.v("typeErr", REGULAR.getType());
                    Log.v("typeErr", REGULAR.getData().get(0).getTitle());
                    Toast.makeText(getContext(), REGULAR.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetRegularModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }

    /**
     * Resets the image list to three copies of the hot_drink drawable; clearing first keeps it at
     * three entries across repeated replies.
     */
    private void loadImages() {
        mImages.clear();
        mImages.add(R.drawable.hot_drink);
        mImages.add(R.drawable.hot_drink);
        mImages.add(R.drawable.hot_drink);
    }

    /**
     * Adds an order only when no entry has the same id. Example: with ids [4, 7], an id of 7
     * changes nothing, while an id of 9 is appended and the adapter redraws. The loop scans every
     * entry even after a match.
     */
    public static void updateItem(GetRegularModel.DataBean regular) {
        boolean found = false;
        int i;
        for (i = 0; i < dataBeans.size(); i++) {
            if (regular.getId() == dataBeans.get(i).getId()) {
                found = true;
            }
        }
        if (!found) {
            dataBeans.add(regular);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Answers with the strings "yes" or "no" rather than a boolean. Example: with ids [4, 7], a
     * header_id of 7 returns "yes" at i = 1, and 5 returns "no".
     */
    public static String alreadyIn(int header_id) {
        for (int i = 0; i < dataBeans.size(); i++) {
            if (header_id == dataBeans.get(i).getId()) {
                return "yes";
            }
        }
        return "no";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // it will be called before onCreateview so make sure view is not null
        if (this.getView() != null && isVisibleToUser) {
            isViewShown = true;
            dataBeans.clear();
            adapter.notifyDataSetChanged();
            CallServer();
            Log.v("here", "here");
        } else {
            isViewShown = false;
        }
    }
}
