/*
 * Shows the order list for this device and user. onCreateView builds a RecyclerViewAll adapter
 * over the fragment's own lists, and CallServer fills those lists from a "get"/"order" request,
 * then notifies the adapter. The adapter holds the same list objects, so a refresh clears and
 * refills them rather than assigning new ones. The fetch runs when the view is created with an
 * empty list, and again each time setUserVisibleHint reports the page visible after the view
 * exists.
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

import com.almevan.mansour.goodmood.Adapters.RecyclerViewAll;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllOrdersFragment extends Fragment {

    /**
     * Created once per fragment instance and handed to the adapter. They outlive view re-creation,
     * which is why onCreateView checks the size before fetching.
     */
    private ArrayList<GetOrdersModel.DataBean> dataBeans = new ArrayList<>();
    private ArrayList<GetOrdersModel.DataBean.ItemsBean> itemsBeans = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();

    //UI
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewAll adapter;
    private View view;

    //ViewPager
    private boolean isViewShown = false;

    //For Server
    private String Udid;

    public AllOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_all_orders, container, false);

        // ANDROID_ID serves as the udid sent with every request from this fragment.
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.recyclerViewAllOrders);
        recyclerView.setLayoutManager(layoutManager);
        // The lists are passed by reference, so later clear/add calls in CallServer change what
        // the adapter shows.
        adapter = new RecyclerViewAll(Udid,getLayoutInflater(),mImages,itemsBeans,dataBeans,getContext(),getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);

        // If the instance kept data from an earlier view, no request is made here.
        if (dataBeans.size() == 0){
            CallServer();
        }
        return view;
    }

    private void CallServer() {
        SharedPreferences sp = getActivity().getSharedPreferences("userData",Context.MODE_PRIVATE);
        String staticNumber = sp.getString("staticNumber","");
        Apis apis = ServerUrl.createService(Apis.class);
        Call<GetOrdersModel> call = apis.GetOrders("get","order",staticNumber,Udid);
        call.enqueue(new Callback<GetOrdersModel>() {
            @Override
            public void onResponse(Call<GetOrdersModel> call, Response<GetOrdersModel> response) {
                GetOrdersModel model = response.body();
                if (model == null) {
                    // isAdded is checked because the reply can arrive after the fragment is
                    // detached, when getString and getContext can't be used.
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every item of every order is flattened into itemsBeans. Both lists are emptied
                // first, so each reply replaces the rows of the one before.
                if (model.getType().equals("success")){
                    dataBeans.clear();
                    itemsBeans.clear();
                    // Example: two orders with 2 and 3 items give dataBeans size 2 and itemsBeans
                    // size 5.
                    for (int i=0;i<model.getData().size();i++){
                        dataBeans.add(model.getData().get(i));
                        for (int j=0;j<model.getData().get(i).getItems().size();j++){
                            itemsBeans.add(model.getData().get(i).getItems().get(j));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    loadImages();
                    Log.v("size",String.valueOf(dataBeans.size()));
                    }else {
                    Log.v("typeErr",model.getType());
                    Log.v("typeErr",model.getData().get(0).getTitle());
                    Toast.makeText(getContext(),model.getType(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetOrdersModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(),getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                Log.v("happen","failed" + t);
            }
        });
    }

    /**
     * Puts exactly three hot_drink entries in mImages. Clearing first keeps the count at three
     * however often replies arrive.
     */
    private void loadImages() {
            //Clears me every time I've been called :)
            mImages.clear();
            mImages.add(R.drawable.hot_drink);
            mImages.add(R.drawable.hot_drink);
            mImages.add(R.drawable.hot_drink);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a ViewPager the hint can come before onCreateView. getView is null then and so is
        // adapter, so the refresh waits for a created view.
        if (this.getView() != null && isVisibleToUser) {
            isViewShown = true;
            // Clearing and notifying empties the list on screen until the new reply fills it.
            dataBeans.clear();
            adapter.notifyDataSetChanged();
            CallServer();
            Log.v("here","here");
        } else {
            isViewShown = false;
        }
    }}
