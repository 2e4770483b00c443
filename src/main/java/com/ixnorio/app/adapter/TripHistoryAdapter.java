/*
 * Shows HistoryTripInfo records as rows of trip_history_item_view: start time, the route as start
 * and end station joined by a dash, and an unfinished label. Rows are inflated only when no
 * recycled view is offered, with their views cached in a TripHistoryViewHolder kept as the tag.
 */
package com.ixnorio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.mode.HistoryTripInfo;

import java.util.ArrayList;

/**
 * 行程记录列表的适配器
 */
public class TripHistoryAdapter extends BaseAdapter {

    private ArrayList<HistoryTripInfo> items;

    private Context context;

    public TripHistoryAdapter(Context context, ArrayList<HistoryTripInfo> items) {
        this.items = items;
        this.context= context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TripHistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trip_history_item_view, null);
            holder = new TripHistoryViewHolder(this);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_textView);
            holder.routeText = (TextView) convertView.findViewById(R.id.trip_line_textView);
            holder.unfinishedText = (TextView) convertView.findViewById(R.id.unfinish_textView);
            convertView.setTag(holder);
        }else {
            holder=(TripHistoryViewHolder) convertView.getTag();
        }
        // The label's visibility is set both ways below: status 200 shows it and any other value
        // hides it, so a recycled row never keeps the label from its previous trip.
        HistoryTripInfo info=items.get(position);
        holder.timeText.setText(info.getStartTime());
        // For stations X and Y this shows X-Y; under Java string concatenation a null name prints
        // as the word null.
        holder.routeText.setText(info.getStartStation()+"-"+info.getEndStation());
        //是否进行中
        if(info.getStatus() == 200)
            holder.unfinishedText.setVisibility(View.VISIBLE);
        else
            holder.unfinishedText.setVisibility(View.GONE);
        return convertView;
    }
}
