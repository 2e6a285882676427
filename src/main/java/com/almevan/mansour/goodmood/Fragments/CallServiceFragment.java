/*
 * Inflates fragment_call and returns it with no logic of its own. The empty public constructor
 * lets the framework re-create the fragment from saved state.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almevan.mansour.goodmood.R;

public class CallServiceFragment extends Fragment {

    public CallServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_call, container, false);

        return view;
    }
}
