/*
 * Keeps a row's description TextView, found once at creation, so binding code can set its text
 * without searching the row again.
 */
package com.galnobex.mobile.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnobex.mobile.app.R;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {
    public TextView description;
    public DescriptionViewHolder(View itemView) {
        super(itemView);
        description = (TextView) itemView.findViewById(R.id.description_text);
    }
}
