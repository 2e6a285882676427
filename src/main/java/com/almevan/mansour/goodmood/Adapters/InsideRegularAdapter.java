/*
 * Lists the items of one regular order and lets the user delete an item, read the order's note, or
 * change an item's count through a dialog. Rows read from itemsBeans, while the note always comes
 * from dataBeans at the fixed orderPosition. Deletes and count edits change the item list in
 * place, and that list is the same object handed to the constructor. Each dialog is built by the
 * ViewHolder and stored in the shared alertDialog field. Each edit dialog writes its pick through
 * the adapter-wide choosen field.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Models.GetRegularModel;
import com.almevan.mansour.goodmood.R;

import java.util.ArrayList;

public class InsideRegularAdapter extends RecyclerView.Adapter<InsideRegularAdapter.ViewHolder> {
    private Context mContext;
    private FragmentManager fm;
    /**
     * Icon resource ids indexed by type: 0 for hot_drink, 1 for cold_drink and 2 for any other
     * type, so the list needs at least three entries.
     */
    private ArrayList<Integer> Images;
    private String udid;
    private LayoutInflater inflater;
    /**
     * Holds the most recently created dialog; Dismiss and Save listeners read this field when
     * clicked, so they close the latest dialog built by either helper.
     */
    private AlertDialog alertDialog;
    private ArrayList<GetRegularModel.DataBean> dataBeans;
    private ArrayList<GetRegularModel.DataBean.ItemsBean> itemsBeans;
    private int orderPosition;
    /**
     * Last radio label picked in any edit dialog, shared by all rows and dialogs and never reset.
     * A Save without a new pick writes this value, which starts as "1".
     */
    private String choosen = "1";

    /**
     * Keeps the given lists by reference, so removals and count edits made here are seen by any
     * other holder of the same lists.
     */
    public InsideRegularAdapter(int orderPosition, String UDID, LayoutInflater inflater, ArrayList<Integer> imageId,
                                ArrayList<GetRegularModel.DataBean.ItemsBean> Items, ArrayList<GetRegularModel.DataBean> dataBeans,
                                Context mContext, FragmentManager fm) {
        this.dataBeans = dataBeans;
        this.itemsBeans=Items;
        this.mContext = mContext;
        this.fm = fm;
        this.Images = imageId;
        this.udid = UDID;
        this.inflater = inflater;
        this.orderPosition=orderPosition;
    }


    @Override
    @NonNull
    public InsideRegularAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_layout, parent, false);
        return new InsideRegularAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final InsideRegularAdapter.ViewHolder holder, final int position) {
        holder.Item.setText(itemsBeans.get(position).getName());
        holder.Scope.setText(itemsBeans.get(position).getCount());
        // Picks the icon by the type string; any type other than cold_drink or hot_drink,
        // including food, falls through to index 2.
        if (itemsBeans.get(position).getType().equals("cold_drink")){
            holder.Type.setImageResource(Images.get(1));
        }else if (itemsBeans.get(position).getType().equals("hot_drink")){
            holder.Type.setImageResource(Images.get(0));
        }else {
            holder.Type.setImageResource(Images.get(2));
        }

        holder.Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Uses orderPosition, not position, so each row shows the note of the same
                    // parent order.
                    holder.showAlert(dataBeans.get(orderPosition).getNote());
            }
        });
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Removing by the bound position shifts each later item down by one, and
                    // notifyDataSetChanged then rebinds every row so its listeners capture the new
                    // position. E.g. deleting index 1 of [A, B, C] leaves [A, C], and C's row is
                    // rebound with position 1.
                    itemsBeans.remove(position);
                    notifyDataSetChanged();
                    Log.v("size",String.valueOf(itemsBeans.size()));
            }
        });

        // The dialog kind depends on the item's type; the name only affects the branch for types
        // other than cold_drink and food.
        holder.editRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.alertShow(itemsBeans.get(position).getType(),
                        itemsBeans.get(position).getName(),position,holder);
            }
        });
    }


    @Override
    public int getItemCount() {
        return itemsBeans.size();
    }

    /**
     * Inner rather than static so its dialogs can use the adapter's context, inflater, item list,
     * shared dialog field and shared choice.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView Item,editRegular;
        private ImageView Type, Delete;
        private TextView Scope;
        private TextView Details;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Item = itemView.findViewById(R.id.NameItem);
            Scope = itemView.findViewById(R.id.NameDone);
            Details= itemView.findViewById(R.id.addRegular);
            Type = itemView.findViewById(R.id.ImageItem);
            Delete=itemView.findViewById(R.id.ImageDel);
            editRegular=itemView.findViewById(R.id.editRegular);
        }
        /**
         * Read-only dialog that shows a note. The EditText is disabled so the text can't be
         * edited.
         */
        private void showAlert(String note) {
            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(mContext);

            // Null root because the dialog supplies the parent view; the header label is filled
            // from a string resource on each call.
            @SuppressLint("InflateParams")
            final View dialogView=inflater.inflate(R.layout.call_service_layout,null);

            dialogBuilder.setView(dialogView);
            final Button Dismiss=dialogView.findViewById(R.id.dismiss) ;
            final EditText Note=dialogView.findViewById(R.id.ContactMessage);
            final TextView theText=dialogView.findViewById(R.id.adds);

            Note.setEnabled(false);
            Note.setText(note);
            theText.setText(mContext.getString(R.string.addtions));
            alertDialog = dialogBuilder.create();

            // The listener reads alertDialog at click time, after create() has assigned it just
            // above.
            Dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            alertDialog.show();
        }
        /**
         * Builds one of two dialog kinds: cold_drink and food share the inside_regcold radio
         * layout, and every other type gets inside_regmore with an optional typed quantity. The
         * holder argument is the ViewHolder this is called on. Save updates both the model item at
         * position and that row's Scope text without notifying the adapter, so the rest of the
         * list is not rebound.
         */
        private void alertShow(final String type, final String name, final int position, final ViewHolder holder){
            if (type.equals("cold_drink")){
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(mContext);
                @SuppressLint("InflateParams")
                final View dialogView=inflater.inflate(R.layout.inside_regcold,null);

                dialogBuilder.setView(dialogView);
                final Button SaveButton=dialogView.findViewById(R.id.SaveButton);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the checked id from the group and looks the button up in the
                        // dialog view; the button's label text becomes the value later stored as
                        // the count.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                    }
                });


                alertDialog = dialogBuilder.create();

                SaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes choosen, which may still hold a value from an earlier dialog or
                        // row if nothing was picked in this one.
                        itemsBeans.get(position).setCount(choosen);
                        holder.Scope.setText(itemsBeans.get(position).getCount());
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();

            }else if (type.equals("food")){
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(mContext);
                @SuppressLint("InflateParams")
                final View dialogView=inflater.inflate(R.layout.inside_regcold,null);

                dialogBuilder.setView(dialogView);
                final Button SaveButton=dialogView.findViewById(R.id.SaveButton);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                    }
                });


                alertDialog = dialogBuilder.create();

                SaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemsBeans.get(position).setCount(choosen);
                        holder.Scope.setText(itemsBeans.get(position).getCount());
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();


            }else {

                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(mContext);
                @SuppressLint("InflateParams")
                final View dialogView=inflater.inflate(R.layout.inside_regmore,null);

                dialogBuilder.setView(dialogView);
                final Button SaveButton=dialogView.findViewById(R.id.SaveButton);
                final TextView txtKind=dialogView.findViewById(R.id.txtKind);
                // The label is built from the raw item name, e.g. a name of tea gives "Cup of
                // tea".
                txtKind.setText("Cup of "+name);
                final EditText Quantity=dialogView.findViewById(R.id.Quantity);
                final ImageView KindImg=dialogView.findViewById(R.id.KindImg);
                // Only the exact names tea and cofe get their own image; any other name shows the
                // generic drink image.
                if (name.equals("tea")){
                    KindImg.setImageResource(R.drawable.tea);
                }else if (name.equals( "cofe")){
                    KindImg.setImageResource(R.drawable.coffee);
                }else {
                    KindImg.setImageResource(R.drawable.drink);
                }

                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioItems);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = dialogView.findViewById(selectedId);
                        choosen=radioButton.getText().toString();
                        // The quantity field is shown only while the button labelled more is
                        // checked; picking any other label hides it again.
                        if (choosen.equals("more")){
                            Quantity.setVisibility(View.VISIBLE);
                        }else {
                            Quantity.setVisibility(View.GONE);
                        }
                    }
                });


                alertDialog = dialogBuilder.create();

                SaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fixed label is saved directly, while more requires a typed quantity.
                        // E.g. input of two spaces trims to empty, so a toast shows and the dialog
                        // stays open; input " 3 " passes the check and is stored as typed, spaces
                        // included.
                        if (!choosen.equals("more")){
                            itemsBeans.get(position).setCount(choosen);
                            holder.Scope.setText(itemsBeans.get(position).getCount());
                            alertDialog.dismiss();
                        }else {
                            if (!Quantity.getText().toString().trim().equals("")){
                                itemsBeans.get(position).setCount(Quantity.getText().toString());
                                holder.Scope.setText(itemsBeans.get(position).getCount());
                                alertDialog.dismiss();
                            }else {
                                Toast.makeText(mContext, mContext.getString(R.string.quatity),Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                alertDialog.show();
            }

        }
    }
    }
