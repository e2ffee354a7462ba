/*
 * Lists City entries in a RecyclerView, each row showing a city name and, when it differs from the
 * state name, the state name as well. onCreateViewHolder inflates city_item_layout and
 * onBindViewHolder passes the cast holder to bindCity.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.City;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter {
    private ArrayList<City> cities;
        private Context context;

    public CityAdapter(Context context,ArrayList<City> cities) {
        this.cities = cities;
        this.context = context;
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item_layout, parent, false);

        return new CityViewHolder(view);
    }

    public void bindCity(CityViewHolder holder, final int position) {

        final City city = cities.get(position);

        // Names are compared after trimming and ignoring case. A city "Goa" with state " goa "
        // hides the state view and shows only the city.
        if(city.getCityName().trim().toLowerCase().equalsIgnoreCase(city.getStateName().trim().toLowerCase()))
        {
            holder.cityView.setText(city.getCityName());
            holder.stateView.setVisibility(View.GONE);
        }
        else {
            // The state view is made visible again because a recycled row may still have it hidden
            // from an earlier match.
            holder.stateView.setVisibility(View.VISIBLE);
            holder.cityView.setText(city.getCityName());
            holder.stateView.setText(city.getStateName());
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCity((CityViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }




    /**
     * Holds the city and state text views, looked up once when the row is inflated.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
       TextView cityView;
       TextView stateView;

        CityViewHolder(View itemView) {
            super(itemView);
            cityView=itemView.findViewById(R.id.city_name);
            stateView=itemView.findViewById(R.id.state_name);
        }

    }
}
