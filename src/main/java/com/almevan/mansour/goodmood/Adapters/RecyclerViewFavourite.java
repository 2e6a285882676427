/*
 * Lists favourite items by name, and a tap opens an order dialog whose layout depends on the
 * item's type. "cold_drink" and "food" both use the cold layout with radio options. Any other type
 * uses the hot layout, which shows "cup of" plus the name, an image picked by name, and a quantity
 * field that appears when "more" is chosen. Save sends a single order straight to the server
 * through CallServer, with the token and location from "userData", the additions text and the
 * option or typed quantity. Every reply or failure is toasted and closes the dialog held in the
 * shared alertDialog field.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.GetFavouriteModel;
import com.almevan.mansour.goodmood.Models.SetOrderModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewFavourite extends RecyclerView.Adapter<RecyclerViewFavourite.ViewHolder> {
    /**
     * Read by position when each row is bound and when it is tapped.
     */
    private ArrayList<GetFavouriteModel.DataBean> dataBeans;
    private ArrayList<Integer> Images;
    private String udid;
    private Context mContext;
    private AlertDialog alertDialog;
    /**
     * Holds the radio option picked in the open dialog. It is reset to "1" when a dialog opens.
     */
    private String choosen="1";
    private LayoutInflater inflater;
    private FragmentManager fm;

    public RecyclerViewFavourite(String udid, LayoutInflater inflater, ArrayList<Integer> Images, ArrayList<GetFavouriteModel.DataBean> dataBeans, Context mContext, FragmentManager fm) {
        this.dataBeans = dataBeans;
        this.mContext = mContext;
        this.fm=fm;
        this.Images = Images;
        this.udid=udid;
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the parent for layout params but not attached, because the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favourite_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.Item.setText(String.valueOf(dataBeans.get(position).getName()));
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Arguments go in the order type, name, id to match alertShow. The id is
                    // turned into a string here.
                    holder.alertShow(dataBeans.get(position).getType(),dataBeans.get(position).getName(),String.valueOf(dataBeans.get(position).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Item;
        private RelativeLayout allLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Item=itemView.findViewById(R.id.NameItem);
            allLayout=itemView.findViewById(R.id.Request);
        }

        /**
         * The token and location are read once, when the dialog opens, and the Save handlers
         * capture them; a missing key yields an empty string. The type must be non-null, since
         * equals is called on it.
         */
        private void alertShow(String type,String name,final String id){
            choosen = "1";
            SharedPreferences pref1 = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            final String token = pref1.getString("staticNumber","");
            final String location= pref1.getString("u_location","");
            if(type.equals("cold_drink")){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final View dialogView = inflater.inflate(R.layout.favourite_layoutcold, null);
                builder.setView(dialogView);
                Button btnSavedd=dialogView.findViewById(R.id.SaveButton);
                final EditText Additions=dialogView.findViewById(R.id.ContactMessage);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                    }
                });
                // The shared field is replaced each time a dialog opens. CallServer's reply closes
                // whichever dialog the field holds when the reply arrives.
                alertDialog=builder.create();
                btnSavedd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press of Save sends a new order request with the current additions
                        // text and option.
                        CallServer(Additions.getText().toString(),token,choosen,id,location);
                    }
                });
                alertDialog.show();
            }else if(type.equals("food")){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final View dialogView = inflater.inflate(R.layout.favourite_layoutcold, null);
                builder.setView(dialogView);
                Button btnSavedd=dialogView.findViewById(R.id.SaveButton);
                final EditText Additions=dialogView.findViewById(R.id.ContactMessage);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                    }
                });
                alertDialog=builder.create();
                btnSavedd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallServer(Additions.getText().toString(),token,choosen,id,location);
                    }
                });
                alertDialog.show();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final View dialogView = inflater.inflate(R.layout.favourite_layouthot, null);
                builder.setView(dialogView);
                Button btnSavedd=dialogView.findViewById(R.id.SaveButton);
                final TextView txtKind=dialogView.findViewById(R.id.txtKind);
                txtKind.setText(mContext.getString(R.string.cup_of)+name);
                final EditText Additions=dialogView.findViewById(R.id.ContactMessage);
                final EditText Quantity=dialogView.findViewById(R.id.Quantity);
                final ImageView kindImage=dialogView.findViewById(R.id.KindImg);
                // Names are matched exactly: only "tea" and "cofe" get their own image, and every
                // other name gets the generic drink image.
                if(name.equals("tea")){
                    kindImage.setImageResource(R.drawable.tea);
                }else if(name.equals("cofe")){
                    kindImage.setImageResource(R.drawable.coffee);
                }else{
                    kindImage.setImageResource(R.drawable.drink);
                }
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                        // Only the "more" option shows the quantity field. Any other option sets
                        // it to GONE, which also removes the space it takes in the layout.
                        if(choosen.equals("more")){
                            Quantity.setVisibility(View.VISIBLE);
                        }
                        else{
                            Quantity.setVisibility(View.GONE);
                        }
                    }
                });
                alertDialog=builder.create();
                btnSavedd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any option other than "more" is sent as the quantity. With "more", the
                        // typed text is sent only when it is non-blank after trimming, and it is
                        // sent untrimmed. For example, " 3 " goes out as " 3 ". Blank input shows
                        // the quantity toast and leaves the dialog open.
                        if(!choosen.equals("more")){
                            CallServer(Additions.getText().toString(),token,choosen,id,location);
                        }
                        else{
                            if(!Quantity.getText().toString().trim().equals("")){
                                CallServer(Additions.getText().toString(),token,Quantity.getText().toString(),id,location);
                            }
                            else{
                                Toast.makeText(mContext,mContext.getString(R.string.quatity),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                alertDialog.show();
            }
        }

        /**
         * Builds the order string as id, "|", option, ",". For example, id "12" with option "2"
         * gives "12|2,", the same entry format RecyclerViewCold appends to its stored orders. It
         * is sent with the "set"/"order" action, token, udid, location and the additions message.
         */
        private void CallServer(String msg, String token, String choosen, String id, String location) {
            Log.v("adds",msg);
            Log.v("udid",udid);
            Log.v("id",id+"|"+choosen+",");
            Log.v("location",location);
            Apis addOrder= ServerUrl.createService(Apis.class);
            Call<SetOrderModel> call =addOrder.SetOrder("set","order",token,udid,"order",id+"|"+choosen+",",location,msg);
            call.enqueue(new Callback<SetOrderModel>() {
                @Override
                public void onResponse(Call<SetOrderModel> call, Response<SetOrderModel> response) {
                    SetOrderModel body=response.body();
                    if (body == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                        // Every outcome, whether a null body, success, another type or a network
                        // failure, closes the dialog.
                        alertDialog.dismiss();
                        return;
                    }
                    // A non-success reply is expected to contain at least one data entry whose
                    // title gets logged.
                    if(body.getType().equals("success")){
                        // On success the toast shows the type string itself rather than a resource
                        // message.
                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                    else{
                        Log.v("typeErr",body.getType());
                        // A non-success reply must carry at least one data entry, because the
                        // first one's title is read.
                        Log.v("typeErr",body.getData().get(0).getTitle());
                        Toast.makeText(mContext,body.getType(),Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<SetOrderModel> call, Throwable t) {
                    Toast.makeText(mContext,mContext.getString(R.string.error_message_server),Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    Log.v("happen","failed"+ t);
                }
            });
        }
    }
}
