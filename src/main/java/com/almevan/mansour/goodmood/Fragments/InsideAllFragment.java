/*
 * Shows a list built from data passed in through the fragment arguments, with no network call.
 * onCreateView reads the "data" and "items" lists and the "position" int, and fills mImages with
 * three drawable ids. It hands all of them, with the Android ID and the activity's fragment
 * manager, to an InsideAllAdapters in a vertical list.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almevan.mansour.goodmood.Adapters.InsideAllAdapters;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.R;

import java.util.ArrayList;

public class InsideAllFragment extends Fragment {
    private View view;
    private ArrayList<GetOrdersModel.DataBean> dataBeans;
    private ArrayList<GetOrdersModel.DataBean.ItemsBean> itemsBeans;
    private LinearLayoutManager layoutManager;
    private InsideAllAdapters adapter;
    private Toolbar toolbar;
    private ImageView back;
    private int position;
    private String Udid;
    private RecyclerView recyclerView;
    private ArrayList<Integer> mImages = new ArrayList<>();

    public InsideAllFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_inside_all, container, false);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        back = view.findViewById(R.id.Back);
        // Back forwards to the activity's own back handling.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerViewInsideAll);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        // The arguments are read without a null check, so every caller must supply a bundle
        // holding both "data" and "items".
        Bundle bundle = getArguments();
        dataBeans = bundle.getParcelableArrayList("data");
        itemsBeans = bundle.getParcelableArrayList("items");
        // getInt gives 0 when "position" is absent.
        position = bundle.getInt("position");
        Log.v("dataBeans", "" + dataBeans.size());
        Log.v("itemsBeans", "" + itemsBeans.size());
        Log.v("position", "" + position);
        // mImages must be filled before the adapter is built, because the list is passed to it
        // directly.
        loadImages();
        adapter = new InsideAllAdapters(position, Udid, getLayoutInflater(), mImages, itemsBeans, dataBeans, getContext(), getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void loadImages() {
        mImages.clear();
        mImages.add(R.drawable.hot_drink);
        mImages.add(R.drawable.cold_drink);
        mImages.add(R.drawable.drink);
    }
}
