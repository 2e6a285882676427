/*
 * Collects a free-text help request in a dialog and sends it as a "set"/"order" call of kind
 * "help", along with the stored "staticNumber", the stored "u_location" and the Android ID.
 * onCreateView hides ServicesFragment.Send and opens the dialog straight away. The save button
 * calls callServer only when the text is not blank. The dialog lives in the alertDialog field so
 * the asynchronous callbacks can close it.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class HelpFragment extends Fragment {
    private View view;
    private String Udid;
    /**
     * Set in alertShow before the save listener can fire, so it is never null by the time a
     * callback dismisses it.
     */
    private AlertDialog alertDialog;

    public HelpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_help, container, false);
        ServicesFragment.Send.setVisibility(View.GONE);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        alertShow();
        return view;
    }

    private void alertShow() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", MODE_PRIVATE);
        // Both values are read once when the dialog opens and captured by the click listener; a
        // missing key gives an empty string.
        final String token = preferences.getString("staticNumber", "");
        final String location = preferences.getString("u_location", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflated without a parent because the builder makes it the dialog's content.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.call_servicelayout, null);
        builder.setView(layout);

        Button saveButton = layout.findViewById(R.id.SaveButton);
        final EditText Additions = layout.findViewById(R.id.ContactMessage);

        alertDialog = builder.create();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank check trims, but the text is sent untrimmed; for example " tea "
                // passes and goes out with its spaces.
                if (!Additions.getText().toString().trim().isEmpty()) {
                    callServer(Additions.getText().toString(), token,location);
                } else {
                    Toast.makeText(getContext(), getString(R.string.help_kind), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();

    }

    private void callServer(String comment, String number,String lastLocation) {
        Call<SetOrderModel> call = ServerUrl.createService(Apis.class).SetHelp("set", "order", number,Udid,"help",lastLocation,comment);
        call.enqueue(new Callback<SetOrderModel>() {
            @Override
            public void onResponse(Call<SetOrderModel> call, Response<SetOrderModel> response) {
                SetOrderModel setOrderModel = response.body();
                // A null body counts as a server error; the dialog is dismissed even when the
                // toast is skipped for a detached fragment.
                if (setOrderModel == null) {
                    if (isAdded()) Toast.makeText(getContext(), getActivity().getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    return;
                }
                if (setOrderModel.getType().equals("success")) {
                    // Success shows the reply's raw type string as the toast.
                    Toast.makeText(getContext(), setOrderModel.getType(), Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                } else {
                    Log.v("typeErr", setOrderModel.getType());
                    Log.v("typeErr", setOrderModel.getData().get(0).getTitle());
                    Toast.makeText(getContext(), setOrderModel.getType(), Toast.LENGTH_SHORT).show();
                    // Every reply path and the failure path close the dialog. A new request needs
                    // a new view, since only onCreateView calls alertShow.
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SetOrderModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getActivity().getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                Log.v("happen", "failed" + t);
            }
        });
    }
}
