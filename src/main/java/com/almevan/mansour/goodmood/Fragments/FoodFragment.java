/*
 * Lists the food items the server returns for the current user, or a no-items label when there are
 * none. onCreateView reads the Android ID and starts CallServer, which sends a "get"/"food"
 * request with the stored "staticNumber". A "success" reply appends its items to dataBeans and
 * calls loadImages, which fills mImages and then calls initRecyclerView to bind both lists to a
 * RecyclerViewFood adapter. Other replies and network failures only log and show a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Adapters.RecyclerViewFood;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.FoodModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class FoodFragment extends Fragment {
    private View view;
    private String Udid;
    /**
     * Kept on the fragment instance, so it can outlive one view; it is emptied before each new
     * request.
     */
    private ArrayList<FoodModel.DataBean> dataBeans = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noItems;

    public FoodFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_food, container, false);
        noItems = view.findViewById(R.id.noItems);
        // Send is a static view on ServicesFragment; this screen shows it, while HelpFragment
        // hides it.
        ServicesFragment.Send.setVisibility(View.VISIBLE);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Clearing first stops a recreated view from showing items twice. After it the size check
        // always holds, so every view creation sends a fresh request.
        dataBeans.clear();
        if (dataBeans.size()==0){
            CallServer();
        }
        return view;
    }

    private void CallServer() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", MODE_PRIVATE);
        String number = preferences.getString("staticNumber", "");

        Call<FoodModel> call = ServerUrl.createService(Apis.class).Food("get", "food", number,Udid);
        call.enqueue(new Callback<FoodModel>() {
            @Override
            public void onResponse(Call<FoodModel> call, Response<FoodModel> response) {
                FoodModel foodModel = response.body();
                // A null body is reported as a server error; the toast is skipped once the
                // fragment is detached, since getString needs an attached context.
                if (foodModel == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any other type logs the type and the first entry's title, and shows the type
                // text itself as the toast.
                if (foodModel.getType().equals("success")) {
                    for (int i = 0; i < foodModel.getData().size(); i++) {
                        dataBeans.add(foodModel.getData().get(i));
                    }
                    Log.v("sizeFood", "" + dataBeans.size());
                    loadImages();
                } else {
                    Log.v("typeErr", foodModel.getType());
                    Log.v("typeErr", foodModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), foodModel.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FoodModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }

    private void loadImages() {
        // Cleared first so each reply leaves exactly three ids, all the sandwich drawable.
        mImages.clear();
        mImages.add(R.drawable.sandwich);
        mImages.add(R.drawable.sandwich);
        mImages.add(R.drawable.sandwich);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerViewFood);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A success reply with zero items shows noItems and hides the list instead.
        if (dataBeans.size()==0){
            noItems.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        }
        // Binding needs the activity's inflater, so it is skipped if the reply lands after
        // detachment; the visibility toggle above still runs.
        if (getActivity()!=null){
            RecyclerViewFood adapter = new RecyclerViewFood(Udid,getActivity().getLayoutInflater(), mImages, dataBeans, getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
