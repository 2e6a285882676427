/*
 * Binds a list of regular entries to rows that each show the entry's id and have three tap
 * targets: a delete icon, the whole row, and a request area. Delete and request go through the
 * ViewHolder. It reads the stored staticNumber from the "userData" preferences and sends a "set"
 * call with the device udid and the entry id. Tapping a row shows the entry's note in a read-only
 * dialog when the entry has no items. Otherwise it swaps the HomePage container for
 * InsideRegularFragment and passes it the items, the whole list and the position. The adapter
 * keeps the list object it was given, so a successful delete also changes the owner's list.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.almevan.mansour.goodmood.Fragments.InsideRegularFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.DeleteRegularModel;
import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.Models.RequestRegularModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewRegular extends RecyclerView.Adapter<RecyclerViewRegular.ViewHolder> {

    /**
     * Drives the row count and every row's content. It is the same object the constructor
     * received, so removals here show in the owner's list, and the owner's changes show here after
     * a notify.
     */
    private ArrayList<GetRegularModel.DataBean> dataBeans ;
    private ArrayList<GetRegularModel.DataBean.ItemsBean> itemsBeans ;
    private ArrayList<Integer> Images;

    //UI
    private Context mContext;
    private FragmentManager fm;
    /**
     * Shared by all rows and overwritten by each showAlert or showAlertRequest call. The dismiss
     * handlers read it when tapped, so they act on the dialog created last.
     */
    private AlertDialog alertDialog ;

    //For Server
    private String udid;
    /**
     * Used only to inflate dialog layouts. Rows are inflated from the parent's context in
     * onCreateView.
     */
    private LayoutInflater inflater;

    /**
     * Stores references only. No list is copied, so the caller and the adapter see the same
     * contents.
     */
    public RecyclerViewRegular(String udid, LayoutInflater getLayoutInflater, ArrayList<Integer> mImages, ArrayList<GetRegularModel.DataBean.ItemsBean> itemsBeans, ArrayList<GetRegularModel.DataBean> dataBeans, Context context, FragmentManager fragmentManager) {
        this.dataBeans = dataBeans;
        this.itemsBeans = itemsBeans;
        mContext = context;
        fm = fragmentManager;
        Images = mImages;
        this.udid = udid;
        this.inflater = getLayoutInflater;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.regular_layout,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The numeric id is shown as the row's text.
        holder.Item.setText(String.valueOf(dataBeans.get(position).getId()));
        // setOnClickListener replaces the previous listener, so a recycled holder never keeps
        // handlers for a row it showed before.
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.CallServer(String.valueOf(dataBeans.get(position).getId()),position);
            }
        });
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with zero items has nothing to open, so its note is shown instead of
                // navigating.
                if (dataBeans.get(position).getItems().size() == 0){
                    holder.showAlert(dataBeans.get(position).getNote());
                }else {
                    Bundle bundle = new Bundle();
                    // putParcelableArrayList takes an ArrayList of Parcelable, hence the cast of
                    // the item list.
                    bundle.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) dataBeans.get(position).getItems());
                    // Passing dataBeans here needs DataBean to be Parcelable, because of the
                    // generic bound on putParcelableArrayList.
                    bundle.putParcelableArrayList("data",dataBeans);
                    bundle.putInt("position",position);
                    Fragment fmRegular = new InsideRegularFragment();
                    fmRegular.setArguments(bundle);
                    // addToBackStack lets Back return from InsideRegularFragment to this list.
                    fm.beginTransaction()
                            .replace(R.id.HomePage,fmRegular)
                            .addToBackStack(null)
                            .commit();
                }
            }
        });
        holder.request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent yet. The request goes out only after the user confirms in the
                // dialog.
                holder.showAlertRequest(String.valueOf(dataBeans.get(position).getId()));
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count comes from dataBeans alone.
        return dataBeans.size();
    }

    /**
     * Non-static inner class, so each holder reaches the adapter's mContext, udid, inflater,
     * dataBeans, alertDialog and notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView Item;
        private ImageView Delete;
        private RelativeLayout allLayout;
        private LinearLayout request;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Item = itemView.findViewById(R.id.NameItem);
            Delete = itemView.findViewById(R.id.ImageDel);
            allLayout = itemView.findViewById(R.id.recLayoutReg);
            request = itemView.findViewById(R.id.request);
        }

        /**
         * Sends delete_regular for one id and removes the entry of row pos locally, wherever it is
         * by then, but only if the server answers "success".
         */
        public void CallServer(String id, final int pos){
            // The entry is taken at tap time so the reply removes it by identity, not by pos,
            // which may no longer point at it when the reply arrives.
            final GetRegularModel.DataBean bean = dataBeans.get(pos);
            SharedPreferences sp = mContext.getSharedPreferences("userData",Context.MODE_PRIVATE);
            // An empty string is sent when no staticNumber was ever stored.
            String staticNumber = sp.getString("staticNumber","");
            Apis apis = ServerUrl.createService(Apis.class);
            // Arguments go in the order action, operation, staticNumber, udid, entry id.
            Call<DeleteRegularModel> call = apis.DeleteRegular("set","delete_regular",staticNumber,udid,id);
            call.enqueue(new Callback<DeleteRegularModel>() {
                @Override
                public void onResponse(Call<DeleteRegularModel> call, Response<DeleteRegularModel> response) {
                    // Retrofit gives a null body for non-2xx replies or an empty body. Such
                    // replies only toast and leave the list as it is.
                    DeleteRegularModel model = response.body();
                    if (model == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only an exact "success" removes the entry. Any other type leaves the list
                    // unchanged and logs the title of the first data element, so error replies are
                    // expected to carry at least one.
                    if (model.getType().equals("success")){
                        Log.v("typeSuccess",model.getType());
                        Toast.makeText(mContext,model.getType(),Toast.LENGTH_SHORT).show();
                        // The data is removed before notifyItemRemoved so the adapter's count
                        // already matches when RecyclerView asks. The range change then refreshes
                        // the positions of the rows that follow. Another delete may have moved
                        // the entry, or removed it, since the tap.
                        int at = dataBeans.indexOf(bean);
                        // Example: the list is [A,B,C] and delete is tapped on B at pos 1. If A is
                        // removed before this reply, indexOf(B) returns 0, B is removed at 0 and
                        // rows from 0 on are refreshed. If B is already gone, indexOf returns -1
                        // and nothing changes.
                        if (at >= 0) {
                            dataBeans.remove(at);
                            notifyItemRemoved(at);
                            notifyItemRangeChanged(at,dataBeans.size());
                        }
                    }else {
                        Log.v("typeErr",model.getType());
                        Log.v("typeErr",model.getData().get(0).getTitle());
                        Toast.makeText(mContext,model.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DeleteRegularModel> call, Throwable t) {
                    // Runs on network errors or when the reply can't be converted. The list is
                    // left untouched.
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed" + t);
                }
            });

        }

        /**
         * Sends "add_regular" for the entry id with the same credentials as delete. The outcome is
         * only toasted, and no row changes.
         */
        private void requestRegular(String id) {
            SharedPreferences sp = mContext.getSharedPreferences("userData",Context.MODE_PRIVATE);
            String staticNumber = sp.getString("staticNumber","");
            Apis apis = ServerUrl.createService(Apis.class);
            Call<RequestRegularModel> call = apis.RequestRegular("set","add_regular",staticNumber,udid,id);
            call.enqueue(new Callback<RequestRegularModel>() {
                @Override
                public void onResponse(Call<RequestRegularModel> call, Response<RequestRegularModel> response) {
                    RequestRegularModel model = response.body();
                    if (model == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same reply handling as delete, but success changes nothing locally.
                    if (model.getType().equals("success")){
                        Log.v("typeSuccess",model.getType());
                        Toast.makeText(mContext,model.getType(),Toast.LENGTH_SHORT).show();
                    }else {
                        Log.v("typeErr",model.getType());
                        Log.v("typeErr",model.getData().get(0).getTitle());
                        Toast.makeText(mContext,model.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RequestRegularModel> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed" + t);
                }
            });


        }

        /**
         * Shows the note in call_service_layout's text field with only a Dismiss button.
         */
        private void showAlert(String note) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = inflater.inflate(R.layout.call_service_layout,null);
            builder.setView(view);
            Button Dismiss = view.findViewById(R.id.dismiss);
            EditText Message = view.findViewById(R.id.ContactMessage);
            // The field is disabled so the note is shown but can't be edited.
            Message.setEnabled(false);
            Message.setText(note);
            alertDialog = builder.create();
            Dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }

        /**
         * Confirmation dialog: yes dismisses it and then calls requestRegular, and no only
         * dismisses it.
         */
        private void showAlertRequest(final String id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = inflater.inflate(R.layout.request_layout,null);
            builder.setView(view);
            Button yes = view.findViewById(R.id.yes);
            Button no = view.findViewById(R.id.no);
            alertDialog = builder.create();
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    requestRegular(id);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // getWindow is called after create(), when the dialog's window exists. The transparent
            // background lets the layout's own shape show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

}
