/*
 * Shows stations as rows of name and address and lets callers read a station back by index.
 * setStations refreshes the whole list from a copy of the given entries. onBindViewHolder reads
 * that list by position, and getStation reads it with a guard against running past the end.
 */
package com.callebex.reservation.app.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {

    /**
     * Created empty in the constructor and only ever refilled in place, so it is never null.
     */
    private List<KiwyStation> stations;

    public StationAdapter() {
        this.stations = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_station, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        KiwyStation station = stations.get(position);
        holder.stationNameTextView.setText(station.getName());
        holder.tationAddressTextView.setText(station.getAddress());
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public void setStations(final List<KiwyStation> stations) {
        this.stations.clear();
        this.stations.addAll(stations);

        notifyDataSetChanged();
    }

    public KiwyStation getStation(final int index) {
        // Returns null past the end instead of throwing: with three stations, index 3 gives null
        // and index 2 gives the last one; a negative index still reaches get and throws.
        return stations.size() <= index ? null : stations.get(index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_stationName)
        TextView stationNameTextView;
        @BindView(R.id.tv_stationAddress)
        TextView tationAddressTextView;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
