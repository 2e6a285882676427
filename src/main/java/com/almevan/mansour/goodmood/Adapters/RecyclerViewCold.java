/*
 * Shows cold drink entries as rows with a name, the same drink image on every row, and a heart
 * that reflects each entry's favourite flag. Tapping the heart flips the flag and icon at once and
 * sends a set or delete favourite request, signed with the token from the "userData" preferences
 * and the udid. Tapping a row opens a dialog where a radio option is picked. Save appends the
 * entry to comma-separated strings in the "userOrders" preferences, closes the dialog and switches
 * ServicesFragment's Send icon. All holders share the adapter's choosen and alertDialog fields, so
 * only the state of the latest dialog is tracked.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Fragments.ServicesFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.ColdDrinksModel;
import com.almevan.mansour.goodmood.Models.DeleteFavourite;
import com.almevan.mansour.goodmood.Models.SetFavourite;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewCold extends RecyclerView.Adapter<RecyclerViewCold.ViewHolder> {
    /**
     * Read by position when rows are bound and again on each tap. The heart handler writes the
     * favourite flag back into these entries, so a row that is rebound later shows the updated
     * heart.
     */
    private ArrayList<ColdDrinksModel.DataBean> beans;
    private Context mContext;
    private ArrayList<Integer> Images;
    private AlertDialog alertDialog;
    private LayoutInflater inflater;
    /**
     * Sent with every favourite and unfavourite request, next to the stored token.
     */
    private String udid;
    /**
     * Holds the radio option picked in the open dialog. It is reset to "1" when a dialog opens, so
     * a dialog where no radio is touched orders "1".
     */
    private String choosen="1";

    /**
     * The constructor keeps the given list reference, so every later read and every flag change
     * goes to the caller's list.
     */
    public RecyclerViewCold(String udid, LayoutInflater inflater, ArrayList<Integer> Images, ArrayList<ColdDrinksModel.DataBean> beans, Context mContext) {
        this.beans = beans;
        this.mContext = mContext;
        this.Images = Images;
        this.inflater = inflater;
        this.udid=udid;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the parent so its layout params resolve, but it is not
        // attached, because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cold_reclayout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.Name.setText(beans.get(position).getName());
        holder.Image.setImageResource(R.drawable.drink);
        holder.coldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id as a string, plus the name and type. AddOrder later stores these
                // unchanged.
                holder.alertShow(String.valueOf(beans.get(position).getId()), beans.get(position).getName(),beans.get(position).getType());
            }
        });
        // A null favourite flag shows the empty heart, as taps treat it as not a favourite.
        if(beans.get(position).getFavourite()!=null){
            if(beans.get(position).getFavourite().equals("1")) {
                holder.Favourite.setImageResource(R.drawable.ic_favorite_heart_button);
            }
            else{
                holder.Favourite.setImageResource(R.drawable.ic_heart);
            }
        }else{
            holder.Favourite.setImageResource(R.drawable.ic_heart);
        }
        holder.Favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing through the "1" literal also covers a null flag: a null counts as not
                // favourite, so a tap adds the entry. The icon and the stored flag change right
                // away and do not wait for the server's reply.
                if("1".equals(beans.get(position).getFavourite())) {
                    holder.deleteFavourite(String.valueOf(beans.get(position).getId()));
                    holder.Favourite.setImageResource(R.drawable.ic_heart);
                    beans.get(position).setFavourite("0");
                }else{
                    holder.setFavourite(String.valueOf(beans.get(position).getId()));
                    holder.Favourite.setImageResource(R.drawable.ic_favorite_heart_button);
                    beans.get(position).setFavourite("1");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Name;
        private ImageView Image;
        private ImageView Favourite;
        private RelativeLayout coldLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Name=itemView.findViewById(R.id.NameItem);
            Image=itemView.findViewById(R.id.ImageItem);
            coldLayout=itemView.findViewById(R.id.coldLayout);
            Favourite=itemView.findViewById(R.id.Favourite);
        }

        /**
         * Reads the token stored under "staticNumber", which is an empty string when absent. It
         * then queues an asynchronous "set"/"favourite" request. The reply only produces a toast:
         * a server-error message when the body is null, the added message when the type is
         * "success", and otherwise the raw type string.
         */
        public void setFavourite(String Id){
            Log.v("Id",Id);
            SharedPreferences pref1 = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String token = pref1.getString("staticNumber","");
            Apis setFavourite=ServerUrl.createService(Apis.class);
            Call<SetFavourite> call=setFavourite.SetFavourite("set","favourite",token,udid,Id);
            call.enqueue(new Callback<SetFavourite>() {
                @Override
                public void onResponse(Call<SetFavourite> call, Response<SetFavourite> response) {
                    SetFavourite body=response.body();
                    if (body == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(body.getType().equals("success")){
                        Toast.makeText(mContext,mContext.getString(R.string.add_to_favourite),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Log.v("typeErr",body.getType());
                        // In this branch the reply's data list must hold at least one entry,
                        // because the title of the first one is logged.
                        Log.v("typeErr",body.getData().get(0).getTitle());
                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SetFavourite> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+ t);
                }
            });
        }


        /**
         * Works like setFavourite but sends the "delete_favorite" action and shows the removed
         * message on success.
         */
        public void deleteFavourite(String Id){
            Log.v("Id",Id);
            SharedPreferences pref1 = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String token = pref1.getString("staticNumber","");
            Apis setFavourite=ServerUrl.createService(Apis.class);
            Call<DeleteFavourite> call=setFavourite.DeleteFavourite("set","delete_favorite",token,udid,Id);
            call.enqueue(new Callback<DeleteFavourite>() {
                @Override
                public void onResponse(Call<DeleteFavourite> call, Response<DeleteFavourite> response) {
                    DeleteFavourite body=response.body();
                    if (body == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(body.getType().equals("success")){
                        Toast.makeText(mContext,mContext.getString(R.string.removed),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Log.v("typeErr",body.getType());
                        Log.v("typeErr",body.getData().get(0).getTitle());
                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DeleteFavourite> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+ t);
                }
            });
        }
        /**
         * The item id, name and type arrive here from the row's click handler and are only passed
         * on to AddOrder when Save is pressed.
         */
        public void alertShow(final String item, final String name, final String types) {
            choosen = "1";

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final View dialogView = inflater.inflate(R.layout.cold_alertlayout, null);
            builder.setView(dialogView);
            Button btnSavedd=dialogView.findViewById(R.id.SaveButton);
            final EditText Additions=dialogView.findViewById(R.id.ContactMessage);
            RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The label of the checked radio button becomes the order option. For example,
                    // a button labelled "2" sets choosen to "2".
                    int selectedId = group.getCheckedRadioButtonId();
                    RadioButton radioButton = dialogView.findViewById(selectedId);
                    choosen=radioButton.getText().toString();
                }
            });
            // The dialog is kept in the adapter field so AddOrder can dismiss it. Opening another
            // dialog replaces the reference, so Save puts its own dialog back first.
            alertDialog=builder.create();
            final AlertDialog dialog = alertDialog;
            btnSavedd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog = dialog;
                    AddOrder(item, choosen, name,types);
                }
            });
            alertDialog.show();
        }

        private void AddOrder(String item, String choosen, String name,String types) {
            SharedPreferences prefs=mContext.getSharedPreferences("userOrders", Context.MODE_PRIVATE);
            String orders = prefs.getString("orders", "");
            String names=prefs.getString("items", "");
            String typess=prefs.getString("types", "");
            // Each save appends one entry to each of the three strings, so the entries line up by
            // index. Starting from empty, item "5" with option "2" gives "5|2,", and then item "7"
            // with option "1" gives "5|2,7|1,".
            orders=orders+item+"|"+choosen+",";
            names=names+name+",";
            typess=typess+types+",";
            Log.v("name",names);
            SharedPreferences.Editor editor=mContext.getSharedPreferences("userOrders", Context.MODE_PRIVATE).edit();
            editor.putString("orders", orders);
            editor.putString("items", names);
            editor.putString("types", typess);
            // apply writes the preferences asynchronously; the in-memory values can be read again
            // at once.
            editor.apply();
            // This closes the dialog that the Save handler put back into the field just before
            // calling.
            alertDialog.dismiss();
            // Send is a static icon on ServicesFragment. Switching it to the full drawable marks
            // that the stored order list now has entries.
            ServicesFragment.Send.setImageResource(R.drawable.ic_full);
        }
    }
}
