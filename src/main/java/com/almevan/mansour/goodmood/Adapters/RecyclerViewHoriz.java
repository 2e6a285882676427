/*
 * Shows a horizontal strip of service entries, each a Glide-loaded image with a label. Tapping an
 * entry stores its position in rowIndex and rebinds every row, so only that row gets the tinted
 * background. It also replaces the content of the R.id.Frame container, through the
 * FragmentManager passed in, with a fragment chosen by the entry's label text. "Cold Drinks", "Hot
 * Drinks" and "Foods" each open their own fragment, and any other label opens HelpFragment.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.almevan.mansour.goodmood.Fragments.ColdDrinkFragment;
import com.almevan.mansour.goodmood.Fragments.FoodFragment;
import com.almevan.mansour.goodmood.Fragments.HelpFragment;
import com.almevan.mansour.goodmood.Fragments.HotDrinkFragment;
import com.almevan.mansour.goodmood.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecyclerViewHoriz extends RecyclerView.Adapter<RecyclerViewHoriz.ViewHolder>{
    private static final String TAG = "RecyclerViewHorizontal";
    /**
     * Labels both display and choose the fragment by exact text match; mImages is read at the same
     * index, so it needs at least as many entries.
     */
    private ArrayList<String> mServices;
    private ArrayList<Integer> mImages;
    private Context mContext;

    public RecyclerViewHoriz(ArrayList<String> mServices, ArrayList<Integer> mImages, Context mContext, FragmentManager fm) {
        this.mServices = mServices;
        this.mImages = mImages;
        this.mContext = mContext;
        this.fm = fm;
    }

    /**
     * Manager that performs the transactions on the R.id.Frame container.
     */
    private FragmentManager fm;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem,parent,false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The list holds drawable resource ids, which Glide loads directly into the circular
        // image.
        Glide.with(mContext).load(mImages.get(position)).into(holder.item);
        holder.name.setText(mServices.get(position));

        holder .frameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the tapped position before rebinding lets the check below tint only
                // this row and clear the previous one.
                rowIndex = position;
                notifyDataSetChanged();
                if(mServices.get(position).equals("Cold Drinks")) {
                    ColdDrinkFragment fragment = new ColdDrinkFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.Frame, fragment);
                    fragmentTransaction.commit();
                }else if(mServices.get(position).equals("Hot Drinks")){
                    HotDrinkFragment fragment = new HotDrinkFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.Frame, fragment);
                    fragmentTransaction.commit();

                }else if(mServices.get(position).equals("Foods")) {
                    FoodFragment fragment = new FoodFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.Frame, fragment);
                    fragmentTransaction.commit();
                }else{
                    HelpFragment fragment = new HelpFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.Frame, fragment);
                    fragmentTransaction.commit();
                }

                }
        });

        if(rowIndex==position){
            // parseColor reads the eight-digit form as alpha then RGB, so the low alpha gives a
            // light translucent tint.
            holder.frameItem.setBackgroundColor(Color.parseColor("#26F26F16"));
        }else{
            holder.frameItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * An int field starts at 0, so the first row is highlighted before any tap.
     */
    private int rowIndex;
    @Override
    public int getItemCount() {
        return mServices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView item;
        TextView name;
        RelativeLayout frameItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.Name);
            frameItem = itemView.findViewById(R.id.FrameItem);
        }
    }
}
