/*
 * Lists cart entries from two parallel lists, one of names and one of types, and sets each row's
 * image from the type. The count follows the names list, so the types list must be at least as
 * long, and Images must hold at least three entries.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevan.mansour.goodmood.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewItems extends RecyclerView.Adapter<RecyclerViewItems.ViewHolder> {
    List<String> data;
    List<String> type;
    private ArrayList<Integer> Images;

    public RecyclerViewItems(List<String> data,List<String> type
            ,ArrayList<Integer> Images){
        this.data = data;
        this.type = type;
        this.Images = Images;
    }

    @NonNull
    @Override
    public RecyclerViewItems.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemscart_layout,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewItems.ViewHolder viewHolder, int position) {
        viewHolder.itemName.setText(data.get(position));
        // The type picks the image by index: "cold_drink" uses Images[1], "hot_drink" uses
        // Images[0], and any other type, such as "snack", uses Images[2].
        if(type.get(position).equals("cold_drink"))
            viewHolder.itemImage.setImageResource(Images.get(1));
        else if(type.get(position).equals("hot_drink"))
            viewHolder.itemImage.setImageResource(Images.get(0));
        else
            viewHolder.itemImage.setImageResource(Images.get(2));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView itemName;
        private ImageView itemImage;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.NameItem);
            itemImage = itemView.findViewById(R.id.ImageItem);
        }
    }
}
