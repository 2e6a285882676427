/*
 * Shows the cold drinks list. onCreateView makes ServicesFragment's shared Send view visible,
 * empties the list and requests "get"/"cold_drink". A successful reply appends to dataBeans, then
 * loadImages refills the image list and calls initRecyclerView. initRecyclerView picks between the
 * noItems text and the list and attaches a new RecyclerViewCold adapter. Unlike the order and
 * favourite fragments, the adapter is created only after a reply, so the RecyclerView has none
 * until then.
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
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.RecyclerViewCold;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.ColdDrinksModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ColdDrinkFragment extends Fragment {

    //UI
    private View view ;
    private TextView noItems;

    private ArrayList<ColdDrinksModel.DataBean> dataBeans = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();
    private String Udid;

    public ColdDrinkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_cold_drink, container, false);

        noItems = view.findViewById(R.id.noItems);

        // Send is a static field of ServicesFragment and must already hold a view when this
        // fragment creates its own.
        ServicesFragment.Send.setVisibility(View.VISIBLE);

        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Clearing makes the next check always pass, so every view creation starts a fresh request
        // and the reply never adds to old rows.
        dataBeans.clear();
        if (dataBeans.size() == 0){
            CallServer();
        }
        return view;
    }

    private void CallServer() {
        SharedPreferences sp = getActivity().getSharedPreferences("userData",Context.MODE_PRIVATE);
        String staticNumber = sp.getString("staticNumber","");
        Apis apis = ServerUrl.createService(Apis.class);
        Call<ColdDrinksModel> call = apis.ColdDrinks("get","cold_drink",staticNumber,Udid);
        call.enqueue(new Callback<ColdDrinksModel>() {
            @Override
            public void onResponse(Call<ColdDrinksModel> call, Response<ColdDrinksModel> response) {
                ColdDrinksModel model = response.body();
                if (model == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (model.getType().equals("success")){
                    // The list isn't cleared here because onCreateView emptied it just before
                    // sending this request.
                    for (int i=0;i<model.getData().size();i++){
                        dataBeans.add(model.getData().get(i));
                    }
                    // loadImages goes on to initRecyclerView, so the list is built only after a
                    // successful reply.
                    loadImages();
                    Log.v("sizeCold",dataBeans.size()+"");
                }else {
                    Log.v("typeErr",model.getType());
                    Log.v("typeErr",model.getData().get(0).getTitle());
                    Toast.makeText(getContext(),model.getType(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ColdDrinksModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(),getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                Log.v("happen","failed" + t);
            }
        });
    }
    /**
     * Refills mImages with three drink entries and then builds the list. The clear keeps the count
     * at three.
     */
    private void loadImages() {
        //Clears me every time I've been called :)
        mImages.clear();
        mImages.add(R.drawable.drink);
        mImages.add(R.drawable.drink);
        mImages.add(R.drawable.drink);
        initRecyclerView();
    }
    private void initRecyclerView() {
        //init Cold drinks RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        // Looked up on the stored view each time, because this runs from the network callback and
        // not from onCreateView.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewCold);
        recyclerView.setLayoutManager(layoutManager);
        // An empty success reply shows the noItems text and hides the list. Otherwise the reverse.
        if (dataBeans.size() == 0){
            noItems.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        }
        // getActivity is null once the fragment is detached, and then no adapter is attached.
        if (getActivity() != null) {
            // The adapter gets the live lists, so its rows reflect dataBeans as filled by the
            // reply.
            RecyclerViewCold adapter = new RecyclerViewCold(Udid,getActivity().getLayoutInflater(),
                    mImages, dataBeans, getContext());
            recyclerView.setAdapter(adapter);
        }
    }

}
