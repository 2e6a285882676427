/*
 * Displays the details of one ordered item and the person who ordered it, filled entirely from the
 * fragment arguments. onCreateView binds the views and picks the item label and image from
 * "itemType". It loads the avatar URL with Glide and wires the back icon to pop the fragment back
 * stack. callServer posts an OrderDone "set"/"done" request with the stored staticNumber, the
 * device's Android ID and an orders string. It logs a success and shows any other type value in a
 * toast.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.OrderDoneModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDrinksFragment extends Fragment {


    private View view;
    private ImageView profileImage,serviceImage, Back;
    private TextView name, itemName, scope, jobDesc, about, location;
    /**
     * Android ID read in onCreateView and sent by callServer with the request.
     */
    private String Udid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_details, container, false);


        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        profileImage = view.findViewById(R.id.imagePerson);
        serviceImage = view.findViewById(R.id.serviceImage);
        name = view.findViewById(R.id.name);
        Back = view.findViewById(R.id.LogOut);
        itemName = view.findViewById(R.id.Service);
        scope = view.findViewById(R.id.scope);
        about = view.findViewById(R.id.about);
        location = view.findViewById(R.id.location);
        jobDesc = view.findViewById(R.id.jobDesc);

        // Values are read only when a bundle exists; otherwise every view keeps its layout
        // default.
        if (getArguments()!=null){
            name.setText(getArguments().getString("userName"));

            // "itemType" must be present whenever arguments exist, because equals is called on it.
            // Example: itemType "hot_drink" with itemName "Tea" shows "Cup of Tea" and the tea
            // image, while any other type shows the bare name and the drink image.
            if (getArguments().getString("itemType").equals("hot_drink")) {
                itemName.setText("Cup of " + getArguments().getString("itemName"));
                serviceImage.setImageResource(R.drawable.tea);
            } else {
                itemName.setText(getArguments().getString("itemName"));
                serviceImage.setImageResource(R.drawable.drink);
            }
            scope.setText(getArguments().getString("itemCount"));
            about.setText(getArguments().getString("itemAbout"));
            location.setText(getArguments().getString("userLocation"));
            jobDesc.setText(getArguments().getString("job"));
            // Glide loads the avatar URL asynchronously and ties the request to the activity's
            // lifecycle.
            Glide.with(getActivity()).load(getArguments().getString("userAvatar")).into(profileImage);
        }

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("count",String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
                // Pops only when more than one entry is on the back stack, so the last entry is
                // kept and a tap with one or zero entries does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });



        return view;
    }

        /**
         * Reads staticNumber from "userData" (empty if absent) and enqueues OrderDone with "set",
         * "done", that number, the Android ID and the given orders string.
         */
        private void callServer(String orders) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
                String staticNumber = sharedPreferences.getString("staticNumber", "");

                Apis apis = ServerUrl.createService(Apis.class);
                Call<OrderDoneModel> call = apis.OrderDone("set","done", staticNumber, Udid, orders);
                call.enqueue(new Callback<OrderDoneModel>() {
                        @Override
                        public void onResponse(Call<OrderDoneModel> call, Response<OrderDoneModel> response) {
                                OrderDoneModel orderDoneModel = response.body();
                                // A null body means a non-2xx or empty reply. isAdded keeps the
                                // toast from running after the fragment is detached.
                                if (orderDoneModel == null) {
                                        if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                                        return;
                                }
                                // The error branch below expects at least one data entry.
                                if (orderDoneModel.getType().equals("success")) {

                                        // A success is only logged; the screen does not change.
                                        Log.v("typeSuccess", orderDoneModel.getType());
                                } else {

                                        Log.v("typeErr", orderDoneModel.getType());
                                        // Reads the first data entry, so the server must send at
                                        // least one entry on any non-success type.
                                        Log.v("typeErr", orderDoneModel.getData().get(0).getTitle());
                                        Toast.makeText(getContext(), orderDoneModel.getType(), Toast.LENGTH_SHORT).show();
                                }

                        }

                        @Override
                        public void onFailure(Call<OrderDoneModel> call, Throwable t) {

                                // A network or conversion failure shows the generic server error,
                                // guarded the same way as the null-body case.
                                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                                Log.v("happen", "failed" + t);

                        }
                });
        }

}
