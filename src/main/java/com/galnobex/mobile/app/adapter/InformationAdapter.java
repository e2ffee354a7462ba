/*
 * Shows each KeyValuePair's value as HTML text in its own row; only the value is read, not the
 * key. RecyclerView's create and bind calls forward to createDescriptionViewHolder and
 * bindInformation, and the list given to the constructor is read directly for the count and for
 * each row.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.holder.DescriptionViewHolder;
import com.galnobex.mobile.app.model.KeyValuePair;

import java.util.ArrayList;

public class InformationAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<KeyValuePair> items;

    public InformationAdapter(Context context, ArrayList<KeyValuePair> items) {
        this.items = items;
        this.context = context;
    }

    public DescriptionViewHolder createDescriptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.information_item_layout, parent, false);
        return new DescriptionViewHolder(view);
    }

    public void bindInformation(DescriptionViewHolder holder, int position) {
        // Html.fromHtml turns the markup into styled text, and LinkMovementMethod makes the links
        // in that text respond to taps.
        holder.description.setText(Html.fromHtml(items.get(position).getValue()));
        holder.description.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindInformation((DescriptionViewHolder) holder, pos);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createDescriptionViewHolder(parent, viewType);
    }
}
