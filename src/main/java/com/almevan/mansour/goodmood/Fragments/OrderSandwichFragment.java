/*
 * Shows the details of one order from the fragment arguments in the fragment_order_sandwich
 * layout. It fills in the person's name, an item label and image chosen by "itemType", the count,
 * the description, the location and the job, and loads the avatar with Glide. The back icon pops
 * the fragment back stack, but only while it holds more than one entry.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.almevan.mansour.goodmood.R;

public class OrderSandwichFragment extends Fragment {


    private View view;
    private TextView name, itemName, scope, jobDesc, about, location;
    private ImageView profileImage,serviceImage, back, Back;
    private String Udid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_sandwich, container, false);


        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        profileImage = view.findViewById(R.id.imageView);
        back = view.findViewById(R.id.Back);
        serviceImage = view.findViewById(R.id.serviceImage);
        name = view.findViewById(R.id.name);
        itemName = view.findViewById(R.id.Service);
        scope = view.findViewById(R.id.scope);
        about = view.findViewById(R.id.about);
        location = view.findViewById(R.id.location);
        jobDesc = view.findViewById(R.id.jobDesc);



        // Every view is filled only when arguments exist; otherwise the layout defaults stay.
        if (getArguments()!=null){
            name.setText(getArguments().getString("userName"));

            // "itemType" must be present. "hot_drink" with itemName "Tea" shows "Cup of Tea" and
            // the tea image; any other type shows the bare name and the drink image.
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
            Glide.with(getActivity()).load(getArguments().getString("userAvatar")).into(profileImage);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("count",String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
                // Requiring more than one entry means the last back-stack entry is never popped
                // from this button.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });


        return view;
    }

}
