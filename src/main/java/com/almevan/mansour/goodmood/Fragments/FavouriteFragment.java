/*
 * Shows the favourites for this device and user. onCreateView builds a RecyclerViewFavourite
 * adapter over the fragment's own dataBeans and mImages, and CallServer fills dataBeans from a
 * "get"/"favourite" request and notifies the adapter. The adapter keeps the same list objects, so
 * each refresh clears and refills them. A fetch runs when the view is created with an empty list,
 * and again whenever setUserVisibleHint reports the page visible after the view exists.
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

import com.almevan.mansour.goodmood.Adapters.RecyclerViewFavourite;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetFavouriteModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteFragment extends Fragment {

    /**
     * One list per fragment instance, shared with the adapter. It can outlive view re-creation.
     */
    private ArrayList<GetFavouriteModel.DataBean> dataBeans = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();

    //UI
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewFavourite adapter;
    private View view;


    //ViewPager
    private boolean isViewShown = false;

    //For Server
    private String Udid;

    public FavouriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favourite, container, false);

        // ANDROID_ID serves as the udid sent with the favourites request.
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.recyclerViewFavourite);
        recyclerView.setLayoutManager(layoutManager);
         // The adapter gets the same list objects, so CallServer's clear and add calls change what
         // it shows.
         adapter = new RecyclerViewFavourite(Udid,getLayoutInflater(),mImages,dataBeans,getContext(),getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);


        // An instance that kept favourites from an earlier view skips the request here.
        if (dataBeans.size() == 0){
            CallServer();
        }
        return view;
    }

    private void CallServer() {
        SharedPreferences sp = getActivity().getSharedPreferences("userData",Context.MODE_PRIVATE);
        String staticNumber = sp.getString("staticNumber","");
        Apis apis = ServerUrl.createService(Apis.class);
        Call<GetFavouriteModel> call = apis.GetFavourite("get","favourite",staticNumber,Udid);
        call.enqueue(new Callback<GetFavouriteModel>() {
            @Override
            public void onResponse(Call<GetFavouriteModel> call, Response<GetFavouriteModel> response) {
                GetFavouriteModel model = response.body();
                if (model == null) {
                    // isAdded guards getString and getContext, since the reply can arrive after
                    // detach.
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (model.getType().equals("success")){
                    Log.v("Success",model.getType());
                    // Clearing first makes each reply replace the rows. Example: 4 favourites
                    // shown and a reply with 2 leaves 2 rows after the notify.
                    dataBeans.clear();
                    for (int i=0;i<model.getData().size();i++){
                        dataBeans.add(model.getData().get(i));
                    }
                    // The notify comes after the list is fully refilled, so the adapter never sees
                    // a half-filled list.
                    adapter.notifyDataSetChanged();
                    loadImages();
                }else {
                    Log.v("typeErr",model.getType());
                    Log.v("typeErr",model.getData().get(0).getTitle());
                    Toast.makeText(getContext(),model.getType(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetFavouriteModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(),getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                Log.v("happen","failed" + t);
            }
        });
    }

    /**
     * Puts exactly three hot_drink entries in mImages, clearing first so repeated replies keep it
     * at three.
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
        // The hint can come before onCreateView, when getView and adapter are still null, so the
        // refresh needs a created view.
        if (this.getView() != null && isVisibleToUser) {
            isViewShown = true;
            // The list shows empty between the clear and the reply that refills it.
            dataBeans.clear();
            adapter.notifyDataSetChanged();
            CallServer();
            Log.v("here","here");
        } else {
            isViewShown = false;
        }
    }
}
