/*
 * Shows a single fixed row in a RecyclerView holding an institute's about text and contact text.
 * getItemCount always returns 1, so onBindViewHolder runs only for position 0, ignores i and reads
 * the two strings the constructor stored.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.Utils;

public class InstProfileAdapter extends RecyclerView.Adapter<InstProfileAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Read at bind time, so a new value shows only after the row is rebound.
     */
    public String instAbout;
    public String instContact;
    public final static String TAG="InstProfileAdapter";

    public InstProfileAdapter( String instAbout, String instContact, Context mContext) {
        this.instAbout = instAbout;
        this.instContact = instContact;
        this.mContext = mContext;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The about text is treated as HTML: Utils.fromHtml converts it and
        // Utils.removeTrailingWhiteLines is applied to the result before display. The contact text
        // is shown as given.
        viewHolder.about.setText(Utils.removeTrailingWhiteLines(Utils.fromHtml(instAbout)));
        viewHolder.contact.setText(instContact);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.inst_about_us, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView about, contact;

        public ViewHolder(View v) {
            super(v);
            about = (TextView) v.findViewById(R.id.tvInstAboutUS);
            contact = (TextView) v.findViewById(R.id.tvInstContact);
        }
    }


}
