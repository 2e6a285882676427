/*
 * Binds each item of one order into a row of item_all_layout, showing the item's name, its count
 * and an icon chosen by item type. Tapping a row's details view opens a read-only dialog with the
 * order's note. onBindViewHolder fills the row and wires the tap to ViewHolder.showAlert, which
 * builds the dialog and stores it in the adapter's alertDialog field so the dialog's dismiss
 * button can close it. getItemCount follows itemsBeans, so there is one row per item.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.R;

import java.util.ArrayList;

/**
 * Shows the items of one order as rows. Every row's notes dialog reads the order at index
 * orderPosition of dataBeans, so orderPosition must be a valid index there.
 */
public class InsideAllAdapters extends RecyclerView.Adapter<InsideAllAdapters.ViewHolder> {

    private Context mContext;
    private FragmentManager fm;
    /**
     * Icons indexed by item type: 0 for hot_drink, 1 for cold_drink, 2 for any other type, so the
     * list needs at least three entries.
     */
    private ArrayList<Integer> Images;
    private String udid;
    private LayoutInflater inflater;
    private ArrayList<GetOrdersModel.DataBean> dataBeans;
    private ArrayList<GetOrdersModel.DataBean.ItemsBean> itemsBeans;
    private int orderPosition;
    /**
     * Shared by all rows; each showAlert call overwrites it with the dialog it just built.
     */
    private AlertDialog alertDialog;

    public InsideAllAdapters(int orderPosition,String udid, LayoutInflater inflater, ArrayList<Integer> images, ArrayList<GetOrdersModel.DataBean.ItemsBean> items, ArrayList<GetOrdersModel.DataBean> data, Context context, FragmentManager fragmentManager) {
        this.dataBeans = data;
        this.itemsBeans = items;
        mContext = context;
        fm = fragmentManager;
        Images = images;
        this.udid = udid;
        this.inflater = inflater;
        this.orderPosition = orderPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.Item.setText(itemsBeans.get(position).getName());
        holder.Scope.setText(itemsBeans.get(position).getCount());
        // The type must be non-null, since equals is called on it. A row typed "cold_drink" gets
        // Images.get(1), and any other unmatched type, such as "sandwich", falls through to
        // Images.get(2).
        if (itemsBeans.get(position).getType().equals("cold_drink")){
            holder.Type.setImageResource(Images.get(1));
        } else if (itemsBeans.get(position).getType().equals("hot_drink")){
            holder.Type.setImageResource(Images.get(0));
        }else {
            holder.Type.setImageResource(Images.get(2));
        }

        // Set on every bind, replacing the listener a recycled row kept from its earlier item.
        // Every row shows the same order's note, not a note per item.
        holder.Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.showAlert(dataBeans.get(orderPosition).getNote());
            }
        });

        // Delete and edit are removed from the layout, not just hidden, so they take up no space
        // in this read-only list.
        holder.Delete.setVisibility(View.GONE);
        holder.edit.setVisibility(View.GONE);
        // The cast needs Details to sit inside a RelativeLayout; ALIGN_PARENT_END then pins it to
        // the parent's end edge.
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) holder.Details.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        holder.Details.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        return itemsBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Item;
        private TextView Scope;
        private LinearLayout Details,edit;
        private ImageView Type,Delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Item = itemView.findViewById(R.id.NameItem);
            Scope = itemView.findViewById(R.id.NameDone);
            Details = itemView.findViewById(R.id.details);
            Type = itemView.findViewById(R.id.ImageItem);
            Delete = itemView.findViewById(R.id.ImageDel);
            edit = itemView.findViewById(R.id.edit);
        }

        /**
         * Builds a new dialog from call_service_layout on each call; the note field is disabled,
         * so it can be read but not edited.
         */
        private void showAlert(String note) {
            AlertDialog.Builder AlertContainer = new AlertDialog.Builder(mContext);
            View dialog = inflater.inflate(R.layout.call_service_layout, null);
            AlertContainer.setView(dialog);

            Button dismis = dialog.findViewById(R.id.dismiss);
            EditText noteT = dialog.findViewById(R.id.ContactMessage);
            TextView adds = dialog.findViewById(R.id.adds);

            noteT.setEnabled(false);
            noteT.setText(note);
            adds.setText(mContext.getString(R.string.addtions));

            // Stored in the shared field before the listener is set. The listener reads the field
            // at click time, so it closes whichever dialog any row built most recently.
            alertDialog = AlertContainer.create();

            dismis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            alertDialog.show();

        }

    }
}
