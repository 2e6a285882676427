/*
 * Shows a list of orders with each order's id and a colored status, and lets the user open an
 * order or add it to the regular orders. Tapping a row either shows the order's note, when it has
 * no items, or replaces the HomePage container with InsideAllFragment, passing the items, the full
 * order list and the row index. Adding to regular first asks RegularOrdersFragment whether the id
 * is already there. If not, it sends an asynchronous Retrofit request and, on success, hands
 * RegularOrdersFragment a new entry holding just the id. Note dialogs are kept in the shared
 * alertDialog field.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Fragments.InsideAllFragment;
import com.almevan.mansour.goodmood.Fragments.RegularOrdersFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetOrdersModel;
import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.Models.SetRegularModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewAll extends RecyclerView.Adapter<RecyclerViewAll.ViewHolder> {
    private Context mContext;
    private FragmentManager fm;
    private ArrayList<Integer> Images;
    private String udid;
    private LayoutInflater inflater;
    private AlertDialog alertDialog;
    /**
     * One row per entry; the whole list is also passed to InsideAllFragment when a row with items
     * is opened.
     */
    private ArrayList<GetOrdersModel.DataBean> dataBeans;
    private ArrayList<GetOrdersModel.DataBean.ItemsBean> itemsBeans;

    public RecyclerViewAll(String UDID, LayoutInflater inflater, ArrayList<Integer> imageId,
                           ArrayList<GetOrdersModel.DataBean.ItemsBean> Items, ArrayList<GetOrdersModel.DataBean> dataBeans,
                           Context mContext, FragmentManager fm) {
        this.dataBeans = dataBeans;
        this.itemsBeans=Items;
        this.mContext = mContext;
        this.fm = fm;
        this.Images = imageId;
        this.udid = UDID;
        this.inflater = inflater;
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_orders_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Converts the numeric id to text first, because passing an int to setText would be read
        // as a string resource id.
        holder.Item.setText(String.valueOf(dataBeans.get(position).getId()));

        // Status strings map to three looks: "0" is not seen in black, "1" is seen in blue, and
        // any other value is done in green.
        if (dataBeans.get(position).getStatus().equals("0")) {
            holder.State.setText(mContext.getString(R.string.not_seen));
            holder.State.setTextColor(Color.parseColor("#000000"));
            holder.Status.setImageResource(R.drawable.ic_true_black);
        } else if (dataBeans.get(position).getStatus().equals("1")) {
            holder.State.setText(mContext.getString(R.string.seen));
            holder.State.setTextColor(Color.parseColor("#0078D7"));
            holder.Status.setImageResource(R.drawable.ic_true_blue);
        } else {
            holder.State.setText(mContext.getString(R.string.done));
            holder.State.setTextColor(Color.parseColor("#2ECC71"));
            holder.Status.setImageResource(R.drawable.ic_true);

        }
        holder.addToRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alreadyIn is called once for the log and once for the check; only the exact
                // string yes blocks the request.
                Log.v("already", RegularOrdersFragment.alreadyIn(dataBeans.get(position).getId()));
                if (RegularOrdersFragment.alreadyIn(dataBeans.get(position).getId()).equals("yes")){
                    Toast.makeText(mContext,mContext.getString(R.string.already),Toast.LENGTH_SHORT).show();
                }else {
                    holder.CallServer(String.valueOf(dataBeans.get(position).getId()));
                }

            }
        });
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order with no items has only its note to show, so it opens the note dialog
                // instead of the detail fragment.
                if (dataBeans.get(position).getItems().size()==0){
                    holder.showAlert(dataBeans.get(position).getNote());
                }else {
                    Bundle bundle=new Bundle();
                    // The raw ArrayList cast skips the generic Parcelable check, so getItems must
                    // return an ArrayList at runtime or the cast throws.
                    bundle.putParcelableArrayList("items",(ArrayList) dataBeans.get(position).getItems());
                    bundle.putParcelableArrayList("data",dataBeans);
                    bundle.putInt("position",position);
                    InsideAllFragment insideAllFragment=new InsideAllFragment();
                    insideAllFragment.setArguments(bundle);
                    // addToBackStack lets Back return to this list after the replace.
                    fm.beginTransaction()
                            .replace(R.id.HomePage, insideAllFragment)
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView Status;
        private TextView Item;
        private RelativeLayout allLayout;
        private TextView addToRegular;
        private TextView State;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Item = itemView.findViewById(R.id.NameItem);
            State = itemView.findViewById(R.id.NameDone);
            Status=itemView.findViewById(R.id.ImageState);
            addToRegular=itemView.findViewById(R.id.addRegular);
            allLayout=itemView.findViewById(R.id.recLayoutAll);
        }
        /**
         * Sends the set-regular request with the stored staticNumber, the adapter's udid and the
         * order id as a string; a missing staticNumber is sent as an empty string. enqueue runs
         * the call off the main thread, and Retrofit on Android delivers the callbacks on the main
         * thread, so the toasts here can touch the UI.
         */
        private void CallServer(final String id){
            SharedPreferences sharedPreferences=mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String staticNumber=sharedPreferences.getString("staticNumber","");
            Apis apis= ServerUrl.createService(Apis.class);
            Call<SetRegularModel> call=apis.SetRegular("set","regular",staticNumber,
                    udid,id);
            call.enqueue(new Callback<SetRegularModel>() {
                @Override
                public void onResponse(@NonNull Call<SetRegularModel> call, @NonNull Response<SetRegularModel> response) {
                    SetRegularModel setRegularModel= response.body();
                    // Retrofit gives a null body for unsuccessful HTTP codes, and this case shows
                    // the generic server error.
                    if (setRegularModel == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (setRegularModel.getType().equals("success")){

                        Toast.makeText(mContext, setRegularModel.getType(),Toast.LENGTH_SHORT).show();
                        // Only the id is filled in. The id string came from String.valueOf on the
                        // int id, so parseInt turns, e.g., "42" back into 42.
                        GetRegularModel.DataBean regularModel=new GetRegularModel.DataBean();
                        regularModel.setId(Integer.parseInt(id));
                        RegularOrdersFragment.updateItem(regularModel);

                    }else {
                        Log.v("typeErr",setRegularModel.getType());
                        // Reads the first data entry's title, so an error reply is expected to
                        // carry at least one data item.
                        Log.v("typeErr",setRegularModel.getData().get(0).getTitle());
                        Toast.makeText(mContext, setRegularModel.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SetRegularModel> call, @NonNull Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server) ,Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+ t);
                }
            });

        }
        /**
         * Read-only note dialog for orders with no items.
         */
        private void showAlert(String note) {
            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(mContext);

            @SuppressLint("InflateParams")
            final View dialogView=inflater.inflate(R.layout.call_service_layout,null);

            dialogBuilder.setView(dialogView);
            final Button Dismiss=dialogView.findViewById(R.id.dismiss) ;
            final EditText Note=dialogView.findViewById(R.id.ContactMessage);

            Note.setEnabled(false);
            Note.setText(note);
            // Shares the adapter-wide field; Dismiss closes whichever dialog the field holds when
            // it is clicked.
            alertDialog = dialogBuilder.create();

            Dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            alertDialog.show();
        }
    }
}
