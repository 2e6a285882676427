/*
 * Shows a service menu: a horizontal, arrow-scrolled list of four services above a frame that
 * starts on the cold-drink screen, plus a Send button. Send reads the pending order, item and type
 * strings from the "userOrders" preferences; if an order exists, it opens OrderItemsFragment with
 * them on the back stack. CallServer posts an order with the token and location from "userData"
 * and the device ANDROID_ID. It clears the three "userOrders" keys when the server reports success
 * or the request fails. The alertDialog path collects free-text additions before calling
 * CallServer.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Adapters.RecyclerViewHoriz;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesFragment extends Fragment {

    private View view;
    /**
     * Public and static so other classes can reach the Send button; it is replaced each time the
     * view is created.
     */
    public static ImageView Send;
    private ImageView Next, Previous;
    private String Udid;
    private AlertDialog alertDialog;
    /**
     * Parallel to mImages: index i of each list describes the same service, so entries must be
     * added to both in step.
     */
    private ArrayList<String> mServices = new ArrayList<>();
    private ArrayList<Integer> mImages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_services, container, false);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Send = view.findViewById(R.id.Send);
        // Writes into UserActivity's static title view, so the fragment requires that activity to
        // have set Title before this runs.
        UserActivity.Title.setText(getString(R.string.Services));
        initServices(container);
        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("userOrders", Context.MODE_PRIVATE);
                // The empty defaults mean nothing is pending; only ORDERS decides whether Send
                // goes ahead.
                String ORDERS = preferences.getString("orders", "");
                String ITEMS = preferences.getString("items", "");
                String TYPES = preferences.getString("types", "");
                Log.d("orders", ORDERS);
                Log.v("items", ITEMS);
                // The split lists serve only the size logs below. Splitting an empty string yields
                // one empty element, so both sizes log 1 when nothing is stored.
                List<String> items = new ArrayList<String>(Arrays.asList(ITEMS.split(",")));
                List<String> types = new ArrayList<String>(Arrays.asList(TYPES.split(",")));
                Log.v("sizesss", String.valueOf(items.size()));
                Log.v("typesss", String.valueOf(types.size()));
                if (!ORDERS.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orders", ORDERS);
                    bundle.putString("items", ITEMS);
                    bundle.putString("types", TYPES);
                    OrderItemsFragment orderItemsFragment = new OrderItemsFragment();
                    orderItemsFragment.setArguments(bundle);
                    // Replaces the whole HomePage container and adds the transaction to the back
                    // stack, so Back returns to this screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.HomePage, orderItemsFragment).addToBackStack(null).commit();
                } else Toast.makeText(getContext(), "First,Please choose products!", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    //Fills the service list, then sets up the RecyclerView
    private void initServices(ViewGroup container) {
        // Both lists are cleared before refilling, so recreating the view still gives four
        // services, not eight.
        mImages.clear();
        mServices.clear();
        mServices.add("Cold Drinks");
        mImages.add(R.drawable.cold_drink);
        mServices.add("Hot Drinks");
        mImages.add(R.drawable.hot_drink);
        mServices.add("Foods");
        mImages.add(R.drawable.food);
        mServices.add("Help");
        mImages.add(R.drawable.help);
        initRecyclerView(container);
    }

    //Loading RecyclerView
    private void initRecyclerView(ViewGroup container) {
        Next = view.findViewById(R.id.Next);
        Previous = view.findViewById(R.id.Back);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewHoriz adapter = new RecyclerViewHoriz(mServices, mImages, getContext(), getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        // Fills the frame before any service is tapped, committing through the activity's fragment
        // manager rather than a child manager.
        initFrameLayout();
        Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one item: a first visible position of 2 scrolls to 1. Position 0, or
                // NO_POSITION (-1) when nothing is laid out, scrolls to 0.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                } else recyclerView.smoothScrollToPosition(0);
            }
        });
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward past the last visible item: a last visible position of 1 scrolls
                // to 2.
                recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
            }
        });
    }

    //Initial First Layout
    private void initFrameLayout() {
        ColdDrinkFragment frag = new ColdDrinkFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.Frame, frag);
        ft.commit();
    }

    //To define new alertDialog
    private void alertDialog(final String orders) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View layoutView = getLayoutInflater().inflate(R.layout.additions_layout, null);
        dialogBuilder.setView(layoutView);
        final Button SaveButton = layoutView.findViewById(R.id.SaveButton);
        final EditText Additions = layoutView.findViewById(R.id.ContactMessage);
        alertDialog = dialogBuilder.create();
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty order, the dialog stays open and a toast asks the user to choose
                // items.
                if (!orders.isEmpty()) {
                    CallServer(orders, Additions.getText().toString());
                    alertDialog.dismiss();
                } else
                    Toast.makeText(getContext(), getString(R.string.choose_items), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();
    }


    //To Send Order
    private void CallServer(String orders, String additions) {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        final String token = preferences.getString("staticNumber", "");
        final String location = preferences.getString("u_location", "");
        Log.v("adds", additions);
        Log.v("orders", orders);
        Log.v("location", location);
        ServerUrl.createService(Apis.class).SetOrder("set", "order", token, Udid, "order", orders, location, additions).enqueue(new Callback<SetOrderModel>() {
            @Override
            public void onResponse(Call<SetOrderModel> call, Response<SetOrderModel> response) {
                SetOrderModel order = response.body();
                // A null body shows the server error but keeps the pending "userOrders" keys.
                if (order == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success, all three keys are cleared together, so Send then shows the
                // choose-products toast until new selections are saved.
                if (order.getType().equals("success")) {
                    Toast.makeText(getContext(), order.getType(), Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("userOrders", Context.MODE_PRIVATE).edit();
                    editor.putString("orders", "");
                    editor.putString("items", "");
                    editor.putString("types", "");
                    editor.apply();
                } else {
                    // A non-success type keeps the pending keys, so the same order can be sent
                    // again; the first data entry's title is logged.
                    Log.v("typeErr", order.getType());
                    Log.v("typeErr", order.getData().get(0).getTitle());
                    Toast.makeText(getContext(), order.getType(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SetOrderModel> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                // A failed request also clears the pending keys, so the selection is lost, unlike
                // after a non-success reply.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("userOrders", Context.MODE_PRIVATE).edit();
                editor.putString("orders", "");
                editor.putString("items", "");
                editor.putString("types", "");
                editor.apply();
                Log.v("happen", "failed" + t);
            }
        });
    }
}
