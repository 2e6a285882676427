/*
 * Shows hot drinks as rows and lets the user order them or mark them as favourites. Tapping a row
 * opens a dialog whose radio buttons supply the quantity, or reveal a text field when the "more"
 * choice is checked. Save appends the order to the "userOrders" preferences and closes the dialog.
 * The heart icon sends a set or delete favourite request through Retrofit and flips the bean's
 * flag and icon at once. The fields choosen and alertDialog are shared by every row, so alertShow
 * resets choosen and each Save handler restores its own dialog before AddOrder dismisses it.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Fragments.ServicesFragment;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.DeleteFavourite;
import com.almevan.mansour.goodmood.Models.HotDrinksModel;
import com.almevan.mansour.goodmood.Models.SetFavourite;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerViewHot extends RecyclerView.Adapter<RecyclerViewHot.ViewHolder> {
    private ArrayList<Integer> Images;
    /**
     * Backs the rows: getItemCount returns its size, and the favourite toggle writes the new flag
     * into these elements so a later rebind shows the same heart.
     */
    private ArrayList<HotDrinksModel.DataBean> beans;
    private Context mContext;
    /**
     * Holds the radio choice of the open dialog. It is reset to "1" when a dialog opens, so each
     * dialog starts with "1" until the user picks one.
     */
    private String choosen = "1";
    /**
     * The most recently created dialog, or the one whose Save was tapped, which AddOrder then
     * dismisses.
     */
    private android.support.v7.app.AlertDialog alertDialog;
    /**
     * Sent with every favourite request, next to the "staticNumber" value read from preferences.
     */
    private String udid;
    /**
     * Inflates the dialog layout in alertShow; the row layouts use the parent's own inflater
     * instead.
     */
    private LayoutInflater inflater;

    public RecyclerViewHot(String udid,
                           LayoutInflater inflater, final ArrayList<Integer> Images, ArrayList<HotDrinksModel.DataBean> data,
                           Context mContext) {
        this.beans = data;
        this.mContext = mContext;
        this.Images = Images;
        this.udid = udid;
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public RecyclerViewHot.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_reclayout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHot.ViewHolder holder, final int position) {
        holder.Name.setText(beans.get(position).getName());
        // The image comes from an exact, case-sensitive name match: "tea" gives the tea drawable,
        // "cofe" the coffee drawable, and any other name the generic drink drawable.
        if (beans.get(position).getName().equals("tea"))
            holder.Image.setImageResource(R.drawable.tea);
        else if (beans.get(position).getName().equals("cofe")) {
            holder.Image.setImageResource(R.drawable.coffee);
        } else {
            holder.Image.setImageResource(R.drawable.drink);
        }

        // The listener keeps the position given at bind time and reads the bean at that index when
        // the row is clicked.
        holder.hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.alertShow(String.valueOf(beans.get(position).getId()), beans.get(position).getName(), beans.get(position).getType());
                Log.v("Id", String.valueOf(beans.get(position).getId()));
            }
        });
        // The favourite flag is a string; only "1" shows the filled heart, and any other value
        // shows the outline.
        if (beans.get(position).getFavourite().equals("1")) {
            holder.Favourite.setImageResource(R.drawable.ic_favorite_heart_button);

        } else {
            holder.Favourite.setImageResource(R.drawable.ic_heart);

        }
        holder.Favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon change as soon as the request is queued, not in the callback,
                // so the server's answer only reaches the user as a toast.
                if (beans.get(position).getFavourite().equals("1")) {
                    holder.deleteFavourite(String.valueOf(beans.get(position).getId()));

                    holder.Favourite.setImageResource(R.drawable.ic_heart);
                    beans.get(position).setFavourite("0");
                } else {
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
        private ImageView Image;
        private ImageView Favourite;
        private TextView Name;
        private LinearLayout hotLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.NameItem);
            Image = itemView.findViewById(R.id.ImageItem);
            Favourite = itemView.findViewById(R.id.Favourite);
            hotLayout = itemView.findViewById(R.id.recLayoutHot);
        }

        /**
         * Builds and shows the order dialog for one drink.
         */
        public void alertShow(final String id, final String name, final String types) {
            // Resetting here means that pressing Save without touching the radio group orders a
            // quantity of "1", even if an earlier dialog had another choice.
            choosen = "1";
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
            // The null root is enough because the dialog, not a parent view, hosts this layout.
            final View dialogView = inflater.inflate(R.layout.hot_alertdialog, null);
            builder.setView(dialogView);
            Button save = dialogView.findViewById(R.id.SaveButton);
            TextView txtKind = dialogView.findViewById(R.id.txtKind);
            final EditText contactMessage = dialogView.findViewById(R.id.ContactMessage);
            final EditText Quantity = dialogView.findViewById(R.id.Quantity);
            // For a bean named "tea" the title reads "Cup of tea".
            txtKind.setText("Cup of " + name);
            ImageView imgKind = dialogView.findViewById(R.id.KindImg);

            if (name.equals("tea"))
                imgKind.setImageResource(R.drawable.tea);
            else if (name.equals("cofe")) {
                imgKind.setImageResource(R.drawable.coffee);
            } else {
                imgKind.setImageResource(R.drawable.drink);
            }
            final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button's label becomes the quantity string itself, so the labels
                    // in the layout are what AddOrder stores; only the label "more" shows the
                    // Quantity field.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = dialogView.findViewById(selectedId);
                    choosen = radioButton.getText().toString();
                    if (choosen.equals("more")) {
                        Quantity.setVisibility(View.VISIBLE);
                    } else {
                        Quantity.setVisibility(View.GONE);
                    }
                }
            });

            // The local copy lets Save restore its own dialog into the shared field, which a newer
            // dialog opened from another row may have overwritten, so AddOrder dismisses the right
            // one.
            alertDialog = builder.create();
            final AlertDialog dialog = alertDialog;
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog = dialog;

                    // A radio label is stored as it is; with "more" the typed text is used
                    // instead. Only the empty check trims, so " 3 " passes and is stored as " 3 ".
                    if (!choosen.equals("more"))
                    {
                        AddOrder(id,choosen,name,types);


                    } else {

                        if (!Quantity.getText().toString().trim().equals(""))
                        {
                            AddOrder(id,Quantity.getText().toString(),name,types);
                        }
                        else {
                            // With an empty field the dialog stays open and nothing is saved.
                            Toast.makeText(mContext,mContext.getString(R.string.quatity), Toast.LENGTH_SHORT).show();
                        }
                    }


                }

            });


            alertDialog.show();

        }

        /**
         * Reads "staticNumber" from the "userData" preferences, using "" when it is missing, and
         * queues a "set"/"favourite" request with udid and the drink id. A null body or a network
         * failure shows the server error toast, "success" shows the added toast, and any other
         * type logs the first data entry's title and toasts the type.
         */
        public void setFavourite(String Id) {
            Log.v("Id", Id);
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String Number = sharedPreferences.getString("staticNumber", "");

            ServerUrl.createService(Apis.class).SetFavourite("set", "favourite", Number, udid, Id).
                    enqueue(new Callback<SetFavourite>() {
                        @Override
                        public void onResponse(Call<SetFavourite> call, Response<SetFavourite> response) {
                            SetFavourite body = response.body();
                            if (body == null) {
                                Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (body.getType().equals("success")) {
                                Toast.makeText(mContext, mContext.getString(R.string.add_to_favourite), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.v("typeErr", body.getType());
                                Log.v("typeErr", body.getData().get(0).getTitle());

                                Toast.makeText(mContext, body.getType(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onFailure(Call<SetFavourite> call, Throwable t) {

                            Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                            Log.v("happen", "failed" + t);
                        }
                    });

        }

        /**
         * Works like setFavourite but sends the "delete_favorite" action and shows the removed
         * toast on "success".
         */
        public void deleteFavourite(String Id) {
            Log.v("Id", Id);
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
            String Number = sharedPreferences.getString("staticNumber", "");

            ServerUrl.
                    createService(Apis.class).DeleteFavourite("set", "delete_favorite", Number, udid, Id).
                    enqueue(new Callback<DeleteFavourite>() {
                        @Override
                        public void onResponse(Call<DeleteFavourite> call, Response<DeleteFavourite> response) {
                            DeleteFavourite body = response.body();
                            if (body == null) {
                                Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (body.getType().equals("success")) {
                                Toast.makeText(mContext, mContext.getString(R.string.removed), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.v("typeErr", body.getType());
                                Log.v("typeErr", body.getData().get(0).getTitle());

                                Toast.makeText(mContext, body.getType(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onFailure(Call<DeleteFavourite> call, Throwable t) {

                            Toast.makeText(mContext, mContext.getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                            Log.v("happen", "failed" + t);
                        }
                    });

        }

        /**
         * Appends one order to three comma-terminated strings in "userOrders" whose entries line
         * up by position. Starting empty, id 5, quantity 2, name tea and type hot_drink give
         * orders "5|2,", items "tea,", types "hot_drink,"; a second order adds after these.
         */
        private  void AddOrder(String id,String quantity,String name,String types){
            SharedPreferences sp = mContext.getSharedPreferences("userOrders", Context.MODE_PRIVATE);
            String items = sp.getString("items", "");
            String orders = sp.getString("orders", "");
            String typess = sp.getString("types", "");
            orders += id + "|" + quantity + ",";
            items += name + ",";
            typess += types + ",";
            // A second lookup by the same name opens the same preferences file as sp.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("userOrders", Context.MODE_PRIVATE).edit();

            editor.putString("orders",orders);
            editor.putString("items",items);
            editor.putString("types",typess);
            // apply writes in the background, so the strings are saved without blocking the click.
            editor.apply();
            alertDialog.dismiss();
            // The Send icon on ServicesFragment is reached through a static field and switched to
            // ic_full.
            ServicesFragment.Send.setImageResource(R.drawable.ic_full);
        }
    }
}
