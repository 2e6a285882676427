/*
 * Shows a list of food items as rows with a name, a fixed sandwich image and a heart icon. Tapping
 * the heart flips the item's favourite flag and icon at once, then sends a set or delete favourite
 * request through Retrofit and reports the reply only with a toast. Tapping the row opens a dialog
 * with radio options. Its Save button appends the item to three comma-separated strings in the
 * "userOrders" preferences and switches the send icon in ServicesFragment to full. The dialog and
 * AddOrder share the adapter's choosen and alertDialog fields, and every request identifies the
 * user by staticNumber from the "userData" preferences plus the udid given to the constructor.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Fragments.ServicesFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.DeleteFavourite;
import com.almevan.mansour.goodmood.Models.FoodModel;
import com.almevan.mansour.goodmood.Models.SetFavourite;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewFood extends RecyclerView.Adapter<RecyclerViewFood.ViewHolder>{

    /**
     * Items shown, one per row; the heart handler edits their favourite flags in place so a rebind
     * shows the new icon.
     */
    private ArrayList<FoodModel.DataBean> beans;
    private Context mContext;
    private ArrayList<Integer> Images;
    /**
     * Sent with every favourite request together with the stored staticNumber.
     */
    private String udid;
    /**
     * Used only to inflate the order dialog; rows are inflated from the parent's context instead.
     */
    private LayoutInflater inflater;
    /**
     * Radio choice sent with an order. It is reset to "1" when a dialog opens, so a dialog where
     * no radio was touched orders "1".
     */
    private String choosen="1";
    /**
     * The most recently shown dialog, or the one whose Save was tapped, which AddOrder then
     * dismisses.
     */
    private AlertDialog alertDialog ;

    public RecyclerViewFood(String udid, LayoutInflater inflater, ArrayList<Integer> mImages, ArrayList<FoodModel.DataBean> foodList, Context context) {
        beans = foodList;
        mContext = context;
        Images = mImages;
        this.inflater = inflater;
        this.udid = udid;
    }

    private FragmentManager fm;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_reclayout,parent,false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.Name.setText(beans.get(position).getName());
        holder.Image.setImageResource(R.drawable.sandwich);

        holder.foodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id, name and type are captured here and carried unchanged through the dialog
                // into AddOrder.
                holder.alertShow(String.valueOf(beans.get(position).getId()),beans.get(position).getName(),beans.get(position).getType());
            }
        });
        // A null favourite shows the empty heart; the click handler below treats null as "not
        // favourite".
        if (beans.get(position).getFavourite()!=null) {
            if (beans.get(position).getFavourite().equals("1")) {
                holder.Favourite.setImageResource(R.drawable.ic_favorite_heart_button);
            } else {
                holder.Favourite.setImageResource(R.drawable.ic_heart);
            }
        } else {
            holder.Favourite.setImageResource(R.drawable.ic_heart);
        }
        holder.Favourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The icon and the local flag change before the server replies; neither callback
                // restores them, so a failed request leaves the row showing the new state with
                // only an error toast.
                if("1".equals(beans.get(position).getFavourite())){
                    holder.deleteFavourite(String.valueOf(beans.get(position).getId()));
                    holder.Favourite.setImageResource(R.drawable.ic_heart);
                    beans.get(position).setFavourite("0");
                }else {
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
    /**
     * Inner, non-static class so its methods can reach the adapter's context, udid, inflater,
     * choosen and alertDialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView Name;
        private ImageView Image;
        private ImageView Favourite;
        private LinearLayout foodLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.NameItem);
            Image = itemView.findViewById(R.id.ImageItem);
            Favourite = itemView.findViewById(R.id.Favourite);
            foodLayout = itemView.findViewById(R.id.foodLayout);
        }
        /**
         * Sends "set", "favourite", staticNumber (empty string if never stored), udid and the food
         * id. A missing body, which Retrofit gives for non-2xx replies, shows the generic server
         * error. A type of "success" shows the added message, and any other type is logged and
         * shown as raw text.
         */
        public void setFavourite(String foodId){

            Log.v("Id",foodId);
            final String staticNumber = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("staticNumber", "");

            Apis services = ServerUrl.createService(Apis.class);
            Call<SetFavourite> call = services.SetFavourite("set","favourite",staticNumber,udid,foodId);
            call.enqueue(new Callback<SetFavourite>() {


                @Override
                public void onResponse(Call<SetFavourite> call, Response<SetFavourite> response) {
                    SetFavourite list = response.body();
                    if (list == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (list.getType().equals("success")) {
                        Toast.makeText(mContext, mContext.getString(R.string.add_to_favourite), Toast.LENGTH_SHORT).show();
                    }else{
                        Log.v("typeErr", list.getType());
                        Log.v("typeErr", list.getData().get(0).getTitle());

                        Toast.makeText(mContext, list.getType(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<SetFavourite> call,Throwable e) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+e);

                }
            });
        }
        /**
         * Mirrors setFavourite with the "delete_favorite" action and the removed message on
         * success.
         */
        public void deleteFavourite(String foodId){

            Log.v("Id",foodId);
            final String staticNumber = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("staticNumber", "");

            Apis services = ServerUrl.createService(Apis.class);
            Call<DeleteFavourite> call = services.DeleteFavourite("set","delete_favorite",staticNumber,udid,foodId);
            call.enqueue(new Callback<DeleteFavourite>() {


                @Override
                public void onResponse(Call<DeleteFavourite> call, Response<DeleteFavourite> response) {
                    DeleteFavourite list = response.body();
                    if (list == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (list.getType().equals("success")) {
                        Toast.makeText(mContext, mContext.getString(R.string.removed), Toast.LENGTH_SHORT).show();
                    }else{
                        Log.v("typeErr", list.getType());
                        Log.v("typeErr", list.getData().get(0).getTitle());

                        Toast.makeText(mContext, list.getType(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<DeleteFavourite> call,Throwable e) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    Log.v("happen","failed"+e);

                }
            });
        }
        /**
         * Builds and shows a new dialog on each row tap, resetting choosen first so a previous
         * dialog's pick does not carry over.
         */
        public void alertShow(final String id, final String name, final String type) {
            choosen = "1";
            final SharedPreferences userData = mContext.getSharedPreferences("userData",Context.MODE_PRIVATE);


            final String staticNumber =userData.getString("staticNumber","");
            final String area = userData.getString("u_location","");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // A null root is passed because the dialog, not a parent view, will host the layout.
            final View dialogView = inflater.inflate(R.layout.cold_alertlayout, null);
            alertDialogBuilder.setView(dialogView);
            final Button saveButton = dialogView.findViewById(R.id.SaveButton);
            final EditText edt_comment = dialogView.findViewById(R.id.ContactMessage);
            final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // find which radio button is selected
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = dialogView.findViewById(selectedId);
                    // The order stores the radio button's label text as is, so a button labelled
                    // "2" makes choosen "2".
                    choosen = radioButton.getText().toString();
                }
            });

            alertDialog = alertDialogBuilder.create();
            // Keeps this dialog in a local so its own Save can put it back into the shared field
            // even if another dialog was opened later.
            final AlertDialog dialog = alertDialog;
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog = dialog;
                    // Reads choosen at tap time, so it reflects the last radio change in this
                    // dialog.
                    AddOrder(id,choosen,name,type);
                }
            });
            alertDialog.show();
        }

        /**
         * Appends to three parallel strings so the nth entry of each describes the same order.
         * Example from empty preferences: id "7", choosen "2", name "Tea", type "food" gives
         * orders "7|2,", items "Tea,", types "food,"; a second order appends after each trailing
         * comma.
         */
        private void AddOrder(String id,String choosen,String name,String type) {
            SharedPreferences userOrders = mContext.getSharedPreferences("userOrders",Context.MODE_PRIVATE);
            String AllOrder = userOrders.getString("orders","");
            AllOrder = AllOrder + id+"|"+choosen+",";
            String AllItems = userOrders.getString("items","");
            AllItems = AllItems + name+",";
            String types = userOrders.getString("types","");
            types = types + type +",";
            SharedPreferences.Editor editor = mContext.getSharedPreferences("userOrders",Context.MODE_PRIVATE).edit();
            editor.putString("orders", AllOrder);
            editor.putString("items", AllItems);
            editor.putString("types", types);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            alertDialog.dismiss();
            // Sets the full icon on a static view held by ServicesFragment to show an order is
            // waiting.
            ServicesFragment.Send.setImageResource(R.drawable.ic_full);
        }
    }
}
