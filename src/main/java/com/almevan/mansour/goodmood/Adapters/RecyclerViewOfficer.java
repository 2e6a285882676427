/*
 * Lists orders for the officer screen with each user's name and avatar. Tapping an order without
 * items marks it seen on the server and opens a read-only dialog with its note and location; the
 * dialog's button sends a done request, closes the dialog, and on success drops the order from the
 * list. An order with items opens InsideOrderFragment instead, given the items, the whole order
 * list and the position.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.almevan.mansour.goodmood.Fragments.InsideOrderFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.OfficeOrderModel;
import com.almevan.mansour.goodmood.Models.OrderDoneModel;
import com.almevan.mansour.goodmood.Models.SeenOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewOfficer extends RecyclerView.Adapter<RecyclerViewOfficer.ViewHolder> {
    private ArrayList<Integer> Images;
    /**
     * Backs the rows; markDone removes entries from it, and the whole list is passed to
     * InsideOrderFragment.
     */
    private ArrayList<OfficeOrderModel.DataBean> beans;
    private Context mContext;
    /**
     * Holds the latest dialog from showAlert; markDone dismisses whatever dialog is stored here.
     */
    private android.support.v7.app.AlertDialog alertDialog;
    private String udid;
    private LayoutInflater inflater;
    private FragmentManager fm;
    private ArrayList<OfficeOrderModel.DataBean.ItemsBean> itemsBeans;
    public RecyclerViewOfficer(ArrayList<OfficeOrderModel.DataBean.ItemsBean> itemsBeans,String udid,
                               LayoutInflater inflater, final ArrayList<Integer> Images, ArrayList<OfficeOrderModel.DataBean> data,
                               Context mContext,FragmentManager fm) {
        this.beans = data;
        this.mContext = mContext;
        this.fm = fm;
        this.Images = Images;
        this.inflater = inflater;
        this.udid = udid;
        this.itemsBeans = itemsBeans;
    }

    @NonNull
    @Override
    public RecyclerViewOfficer.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.officer_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.Name.setText(beans.get(position).getUser());
        // Glide loads the avatar in the background and puts it into the row's image when it
        // arrives.
        Glide.with(mContext).load(beans.get(position).getAvatar()).into(holder.Image);
        holder.officerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An order with an empty item list carries only a note and a location, which the
                // dialog shows.
                if(beans.get(position).getItems().size()==0){
                    holder.showAlert(beans.get(position).getNote(),beans.get(position).getId()
                            ,beans.get(position).getLocation(),position);
                }
                else {
                    Bundle bundle = new Bundle();
                    // The cast needs getItems to return an ArrayList at runtime, or it throws
                    // ClassCastException.
                    bundle.putParcelableArrayList("items",
                            (ArrayList<? extends Parcelable>) beans.get(position).getItems());
                    bundle.putParcelableArrayList("data",
                                                beans);
                    bundle.putInt("position",position);
                    InsideOrderFragment insideOrderFragment = new InsideOrderFragment();
                    insideOrderFragment.setArguments(bundle);
                    // add keeps the list under the new fragment, and the back stack entry lets
                    // Back return to it.
                    fm.beginTransaction().add(R.id.officer,insideOrderFragment).addToBackStack(null).commit();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView Image;
        private TextView Name;
        private LinearLayout officerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.NameItem);
            Image = itemView.findViewById(R.id.ImageItem);
            officerLayout = itemView.findViewById(R.id.officerLayout);

        }



        /**
         * Reads "staticNumber" from "userData" and queues a "set"/"seen" request for the order.
         * Success is only logged; any other type logs the first data entry's title and toasts the
         * type, and a null body or a failure shows the server error toast.
         */
        private void markSeen(String id){
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String Number = sharedPreferences.getString("staticNumber", "");
            ServerUrl.createService(Apis.class).SeenOrder("set","seen",Number,
                    udid,id).enqueue(new Callback<SeenOrderModel>() {
                @Override
                public void onResponse(Call<SeenOrderModel> call, Response<SeenOrderModel> response) {
                    SeenOrderModel body = response.body();
                    if (body == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(body.getType().equals("success")) {
                        Log.v("typeSuccess", body.getType());

                    }
                    else {
                        Log.v("typeErr",body.getType());
                        Log.v("typeErr",body.getData().get(0).getTitle());

                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SeenOrderModel> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+t);

                }
            });
        }

        /**
         * The seen request goes out before the dialog is built, so opening the dialog marks the
         * order whatever the user does next.
         */
        private void showAlert(String note,final String id,String location,final int pos) {
            markSeen(id);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
            View dialogView = inflater.inflate(R.layout.call_service_layout, null);
            builder.setView(dialogView);
            Button dismiss = dialogView.findViewById(R.id.dismiss);
            EditText edtlocation = dialogView.findViewById(R.id.Location);

            // The location field is forced visible, and both fields are disabled, so the dialog
            // only shows the order.
            edtlocation.setVisibility(View.VISIBLE);
            EditText contactMessage = dialogView.findViewById(R.id.ContactMessage);
            edtlocation.setEnabled(false);
            contactMessage.setEnabled(false);

            contactMessage.setText(note);
            edtlocation.setText(location);

            alertDialog = builder.create();
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button sends the done request; markDone also closes the dialog.
                    markDone(id,pos);



                }
            });
            alertDialog.show();

        }

        /**
         * Sends a "set"/"done" request for the order. On "success" the order at pos is removed and
         * all rows are redrawn: with five orders and pos 2, four remain and the later ones move up
         * one row. Other types log the first data title and toast the type.
         */
        private void markDone(String id,final int pos){
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String Number = sharedPreferences.getString("staticNumber", "");
            ServerUrl.createService(Apis.class).OrderDone("set","done",Number,
                    udid,id).enqueue(new Callback<OrderDoneModel>() {
                @Override
                public void onResponse(Call<OrderDoneModel> call, Response<OrderDoneModel> response) {
                    OrderDoneModel body = response.body();
                    if (body == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(body.getType().equals("success")) {
                        beans.remove(pos);
                        notifyDataSetChanged();
                        Log.v("typeSuccess", body.getType());
                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Log.v("typeErr",body.getType());
                        Log.v("typeErr",body.getData().get(0).getTitle());

                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OrderDoneModel> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+t);

                }
            });
            // This runs right after the request is queued, so the dialog closes before the answer
            // arrives, and the result shows only as a toast.
            alertDialog.dismiss();
        }
    }
}
