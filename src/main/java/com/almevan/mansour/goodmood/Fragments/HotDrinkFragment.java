/*
 * Lists the hot drinks the server returns for the current user, or a no-items label when the reply
 * holds none. onCreateView reads the Android ID and calls CallServer, which sends a
 * "get"/"hot_drink" request with the stored "staticNumber". On "success" the items are appended to
 * dataBeans, then loadImages fills three drawable ids and initRecyclerView binds both lists to a
 * RecyclerViewHot adapter. A null body, another type or a network failure ends with a log entry or
 * a toast.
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

import com.almevan.mansour.goodmood.Adapters.RecyclerViewHot;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.HotDrinksModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class HotDrinkFragment extends Fragment {
    private View view;
    /**
     * Reply items; the list lives as long as the fragment instance, not the view.
     */
    private ArrayList<HotDrinksModel.DataBean> dataBeans = new ArrayList<>();
    /**
     * Three drawable ids in the order coffee, drink, tea, set by loadImages before binding.
     */
    private ArrayList<Integer> mImages = new ArrayList<>();
    private String Udid;
    private TextView noItems;

    public HotDrinkFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hot_drink, container, false);
        // Shows the shared Send view of ServicesFragment.
        ServicesFragment.Send.setVisibility(View.VISIBLE);
        noItems =  view.findViewById(R.id.noItems);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Emptied so items from an earlier view are not appended again. This makes the size check
        // always true, so a request goes out on each view creation.
        dataBeans.clear();
        if (dataBeans.size()==0){
            CallServer();
        }
        return view;
    }

    private void CallServer() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", MODE_PRIVATE);
        String number = preferences.getString("staticNumber", "");

        Call<HotDrinksModel> call = ServerUrl.createService(Apis.class).HotDrinks("get", "hot_drink", number,Udid);
        call.enqueue(new Callback<HotDrinksModel>() {
            @Override
            public void onResponse(Call<HotDrinksModel> call, Response<HotDrinksModel> response) {
                HotDrinksModel hotDrinksModel = response.body();
                if (hotDrinksModel == null) {
                    // Uses getActivity() as the toast context and guards with isAdded(), because
                    // getString throws once the fragment is detached.
                    if (isAdded()) Toast.makeText(getActivity(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hotDrinksModel.getType().equals("success")) {
                    for (int i = 0; i < hotDrinksModel.getData().size(); i++) {
                        dataBeans.add(hotDrinksModel.getData().get(i));
                    }
                    // The list is bound only here, so a failed request leaves the view without an
                    // adapter.
                    loadImages();
                    Log.v("sizeHot", "" + dataBeans.size());
                } else {
                    Log.v("typeErr", hotDrinksModel.getType());
                    Log.v("typeErr", hotDrinksModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), hotDrinksModel.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HotDrinksModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed" + t);
            }
        });
    }

    private void loadImages() {
        mImages.clear();

        mImages.add(R.drawable.coffee);
        mImages.add(R.drawable.drink);
        mImages.add(R.drawable.tea);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewHot);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Zero items, for example a success reply with an empty data list, hides the list and
        // shows noItems.
        if (dataBeans.size()==0){
            noItems.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        }
        // Skipped when the reply arrives after detachment, because the adapter is built from the
        // activity's inflater.
        if (getActivity() != null) {
            RecyclerViewHot adapter = new RecyclerViewHot(Udid, getActivity().getLayoutInflater(), mImages, dataBeans, getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
