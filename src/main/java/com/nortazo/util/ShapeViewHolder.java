/*
 * Looks up the five child views of one tile once, when the holder is created, so binding code can
 * set the titles, icon, card and count through the public fields without a findViewById call on
 * every bind.
 */
package com.nortazo.util;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.R;

/**
 * Holds the views of one home_item_shape tile. Utils.setShapeAndColorOfElement colours the card.
 */
public class ShapeViewHolder extends RecyclerView.ViewHolder {

    public TextView title1;
    public TextView title2;
    public ImageView icon;
    public CardView cv;
    public TextView count;

    public ShapeViewHolder(View itemView) {
        super(itemView);
        title1 = itemView.findViewById(R.id.tvTitle1);
        title2 = itemView.findViewById(R.id.tvTitle2);
        icon = itemView.findViewById(R.id.iv_icon);
        cv = itemView.findViewById(R.id.cv);
        count = itemView.findViewById(R.id.tvCount);
    }
}
