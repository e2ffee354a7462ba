/*
 * Lists FormField filter options as rows with a label and a check box, inflating whatever layout
 * id the caller passes. Each option's value is shown as text and its stored selected flag sets the
 * check box. For the "sport" or "amin" category, a change listener adds or removes the option's
 * hint in Filter.selectedSportIds or Filter.selectedAmenityIds and updates the option's flag.
 * Those static sets and each FormField's selected flag together carry the choices out of the
 * adapter.
 */
package com.galnobex.mobile.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.ativities.Filter;
import com.galnobex.mobile.app.model.FormField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilterAdapter extends RecyclerView.Adapter {
    StringBuffer selectedText=new StringBuffer("");
    ArrayList<FormField> filters=new ArrayList<>()	;
    Set<String> selected=new HashSet<>();
    /**
     * Layout inflated for every row. It must contain the filtertext and filtercheck views that
     * FilterViewHolder looks up.
     */
    int layoutResId;
    /**
     * Compared, ignoring case, with "sport" and "amin" to pick which static set a check change
     * updates. With any other value, check changes update neither the sets nor the option's flag.
     */
    private String category=null;
    FragmentActivity fragment;

    public FilterAdapter(ArrayList<FormField> filters, FragmentActivity fragment, Set<String> selected, int layoutResId,String category){
        this.filters=filters;
        this.fragment=fragment;
        this.selected=selected;
        this.layoutResId=layoutResId;
        this.category=category;
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        return new FilterViewHolder(view);
    }

    public void bindFilter(FilterViewHolder holder, final int position) {

        final FormField filter=filters.get(position);
        holder.labelView.setText(filter.getValue());

        // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
        // state would fire the previous option's listener and add or remove the wrong hint.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(filter.isSelected());

        if(category.equalsIgnoreCase("sport")) {

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    Log.e("nid value internal is :",filters.get(position).getHint());

                if (checked) {
                    // The hint string is what goes into the set. Checking a row whose hint is "12"
                    // adds "12" and unchecking removes it. Because it is a set, repeated adds keep
                    // a single copy.
                    Filter.selectedSportIds.add(filters.get(position).getHint());
                    filter.setSelected(true);

                } else {
                    Filter.selectedSportIds.remove(filters.get(position).getHint());
                    filter.setSelected(false);

                }
                }
            });
        }
        if(category.equalsIgnoreCase("amin"))
        {

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        Filter.selectedAmenityIds.add(filters.get(position).getHint());
                        filter.setSelected(true);

                    } else {
                        Filter.selectedAmenityIds.remove(filters.get(position).getHint());
                        filter.setSelected(false);

                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }


    class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        CheckBox checkBox;

        FilterViewHolder(View itemView) {
            super(itemView);
            labelView=itemView.findViewById(R.id.filtertext);
            checkBox=itemView.findViewById(R.id.filtercheck);

        }

    }



}
