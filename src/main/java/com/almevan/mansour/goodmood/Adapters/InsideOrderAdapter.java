/*
 * Binds each item of one office order into a row of item_all_layout with its name, its count and a
 * type icon, and handles two taps per row. Tapping the details text opens a read-only dialog with
 * the order's note and location. ViewHolder.showAlert builds that dialog and holds it in the
 * adapter's alertDialog field so its dismiss button can close it. Tapping the whole row fills a
 * Bundle from the order at orderPosition and from the tapped item. That Bundle is attached to a
 * drink or sandwich detail fragment chosen by item type, which is swapped into R.id.officer
 * through the FragmentManager passed to the constructor.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevan.mansour.goodmood.Fragments.OrderDrinksFragment;
import com.almevan.mansour.goodmood.Fragments.OrderSandwichFragment;
import com.almevan.mansour.goodmood.Models.OfficeOrderModel;
import com.almevan.mansour.goodmood.R;

import java.util.ArrayList;

/**
 * Lists one order's items. Tapping a row opens that item's detail fragment, passing data from the
 * order at index orderPosition of dataBeans and from the tapped item.
 */
public class InsideOrderAdapter extends RecyclerView.Adapter<InsideOrderAdapter.ViewHolder> {

    private Context mContext;
    private FragmentManager fm;
    /**
     * Indexed by item type: 0 for hot_drink, 1 for cold_drink, 2 for any other type, so at least
     * three entries are needed.
     */
    private ArrayList<Integer> Images;
    /**
     * One dialog reference for all rows; each showAlert call overwrites it.
     */
    private AlertDialog alertDialog;
    private String udid;
    private LayoutInflater inflater;
    private ArrayList<OfficeOrderModel.DataBean> dataBeans;
    /**
     * Package-visible, unlike the other fields. Its size sets the row count, and each row reads
     * its item by position.
     */
    ArrayList<OfficeOrderModel.DataBean.ItemsBean> itemsBeans;
    private int orderPosition;

    public InsideOrderAdapter(int orderPosition,ArrayList<OfficeOrderModel.DataBean> data, ArrayList<OfficeOrderModel.DataBean.ItemsBean> items, String udid, LayoutInflater inflater, ArrayList<Integer> images, Context context, FragmentManager fragmentManager) {
        dataBeans = data;
        mContext = context;
        fm = fragmentManager;
        Images = images;
        this.inflater = inflater;
        this.udid = udid;
        itemsBeans = items;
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
        // edit is removed from the layout, while Delete is only made invisible, so Delete still
        // takes up its space in the row.
        holder.edit.setVisibility(View.GONE);
        holder.Delete.setVisibility(View.INVISIBLE);
        // Calls equals on the type, so each item needs a non-null type. "hot_drink" picks
        // Images.get(0), and anything outside the two drink types picks Images.get(2).
        if (itemsBeans.get(position).getType().equals("cold_drink")){
            holder.Type.setImageResource(Images.get(1));
        } else if (itemsBeans.get(position).getType().equals("hot_drink")){
            holder.Type.setImageResource(Images.get(0));
        }else {
            holder.Type.setImageResource(Images.get(2));
        }

        holder.Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note and location both come from the order at index orderPosition, so every row opens the
                // same content.
                holder.showAlert(dataBeans.get(orderPosition).getNote(),dataBeans.get(orderPosition).getLocation());
            }
        });

        // Both listeners are reset on every bind and capture the position given at this bind, so a
        // recycled row acts on the item it was last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("go","go");

                // Hot and cold drinks both open OrderDrinksFragment, and every other type opens
                // OrderSandwichFragment. All three branches put the same nine string keys, so each
                // target fragment finds the same arguments. For example, an item typed
                // "cold_drink" at position 2 sends itemType "cold_drink" with the name, about text
                // and count of itemsBeans.get(2). It also sends the id, job, user, location and
                // avatar of the order at orderPosition.
                if (itemsBeans.get(position).getType().equals("hot_drink")){
                    Bundle bundle = new Bundle();
                    OrderDrinksFragment fragment = new OrderDrinksFragment();
                    // The id and job description pass through String.valueOf so they are stored as
                    // strings, like the other keys.
                    bundle.putString("OrderId", String.valueOf(dataBeans.get(orderPosition).getId()));
                    bundle.putString("job", String.valueOf(dataBeans.get(orderPosition).getJop_description()));
                    bundle.putString("userName", dataBeans.get(orderPosition).getUser());
                    bundle.putString("userLocation", dataBeans.get(orderPosition).getLocation());
                    bundle.putString("userAvatar", dataBeans.get(orderPosition).getAvatar());
                    bundle.putString("itemName", itemsBeans.get(position).getName());
                    bundle.putString("itemAbout", itemsBeans.get(position).getAbout());
                    bundle.putString("itemCount", itemsBeans.get(position).getCount());
                    bundle.putString("itemType", itemsBeans.get(position).getType());
                    fragment.setArguments(bundle);
                    // Replaces whatever is in R.id.officer and adds the fragment to the back stack,
                    // so Back returns to this list.
                    fm.beginTransaction().replace(R.id.officer, fragment).addToBackStack(null).commit();
                }else if (itemsBeans.get(position).getType().equals("cold_drink")){
                    Log.v("MMM",dataBeans.get(orderPosition).getUser());

                    Bundle bundle = new Bundle();
                    OrderDrinksFragment fragment = new OrderDrinksFragment();
                    bundle.putString("OrderId", String.valueOf(dataBeans.get(orderPosition).getId()));
                    bundle.putString("job", String.valueOf(dataBeans.get(orderPosition).getJop_description()));
                    bundle.putString("userName", dataBeans.get(orderPosition).getUser());
                    bundle.putString("userLocation", dataBeans.get(orderPosition).getLocation());
                    bundle.putString("userAvatar", dataBeans.get(orderPosition).getAvatar());
                    bundle.putString("itemName", itemsBeans.get(position).getName());
                    bundle.putString("itemAbout", itemsBeans.get(position).getAbout());
                    bundle.putString("itemCount", itemsBeans.get(position).getCount());

                    bundle.putString("itemType", itemsBeans.get(position).getType());
                    fragment.setArguments(bundle);
                    fm.beginTransaction().replace(R.id.officer, fragment).addToBackStack(null).commit();
                } else {

                    Bundle bundle = new Bundle();
                    // Any type other than the two drink strings lands here, including an
                    // unexpected one.
                    OrderSandwichFragment fragment = new OrderSandwichFragment();
                    bundle.putString("OrderId", String.valueOf(dataBeans.get(orderPosition).getId()));
                    bundle.putString("job", String.valueOf(dataBeans.get(orderPosition).getJop_description()));
                    bundle.putString("userName", dataBeans.get(orderPosition).getUser());
                    bundle.putString("userLocation", dataBeans.get(orderPosition).getLocation());
                    bundle.putString("userAvatar", dataBeans.get(orderPosition).getAvatar());
                    bundle.putString("itemName", itemsBeans.get(position).getName());
                    bundle.putString("itemAbout", itemsBeans.get(position).getAbout());
                    bundle.putString("itemCount", itemsBeans.get(position).getCount());

                    bundle.putString("itemType", itemsBeans.get(position).getType());
                    // The arguments are set before the transaction commits, so the fragment finds
                    // them when it is created.
                    fragment.setArguments(bundle);
                    fm.beginTransaction().replace(R.id.officer, fragment).addToBackStack(null).commit();
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        // Counts items, not orders; dataBeans is only read at index orderPosition.
        return itemsBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Item;
        private TextView Scope;
        private TextView Details;
        private ImageView Type,Delete;
        private RelativeLayout layout;
        private LinearLayout edit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Item = itemView.findViewById(R.id.NameItem);
            Scope = itemView.findViewById(R.id.NameDone);
            // Here Details is the addRegular text view, and layout is the whole row, which takes
            // the navigation tap.
            Details = itemView.findViewById(R.id.addRegular);
            Type = itemView.findViewById(R.id.ImageItem);
            layout = itemView.findViewById(R.id.recLayoutAll);
            edit = itemView.findViewById(R.id.edit);
            Delete = itemView.findViewById(R.id.ImageDel);

        }

        /**
         * The note is written into the ContactMessage field and the location into the Location
         * field.
         */
        private void showAlert(String note, String location) {
            // A fresh dialog is inflated on every tap, with a null root because the dialog
            // supplies its own parent.
            AlertDialog.Builder AlertContainer = new AlertDialog.Builder(mContext);
            View dialog = inflater.inflate(R.layout.call_service_layout, null);
            AlertContainer.setView(dialog);

            Button dismis = dialog.findViewById(R.id.dismiss);
            EditText locationT = dialog.findViewById(R.id.Location);
            EditText noteT = dialog.findViewById(R.id.ContactMessage);
            TextView adds = dialog.findViewById(R.id.adds);

            // Both fields are disabled, so the dialog only displays the note and location and
            // cannot change them.
            locationT.setEnabled(false);
            noteT.setEnabled(false);
            noteT.setText(note);
            locationT.setText(location);
            adds.setText("Additions");

            // Assigned to the shared field before the dialog is shown. The dismiss listener reads
            // the field at click time, so it closes whichever dialog was built last.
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
