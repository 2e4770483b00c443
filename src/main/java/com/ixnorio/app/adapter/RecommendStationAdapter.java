/*
 * Lists StationMode entries as rows of item_recommend_view, showing name, distance and the two
 * hire counts after fixed prefixes. Each bind hides the divider on the last row, shows it on the
 * others, and attaches a fresh StationItemClickListener to the row's image, so a tap reports that
 * station's id through the StringCallback given to the constructor.
 */
package com.ixnorio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.callback.StringCallback;
import com.ixnorio.app.mode.StationMode;

import java.util.ArrayList;

/**
 * 推荐车站的适配器
 */
public class RecommendStationAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<StationMode> items;

    /**
     * Package-private so StationItemClickListener can read it at click time; whatever it holds
     * then receives the id.
     */
    StringCallback stationListener;

    public RecommendStationAdapter(Context context, ArrayList<StationMode> list, StringCallback stationListener) {
        this.context = context;
        this.items = list;
        this.stationListener = stationListener;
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
        RecommendStationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_view, null);
            holder = new RecommendStationViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.station_name_textView);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_textView);
            holder.rentText = (TextView) convertView.findViewById(R.id.rent_textView);
            holder.returnText = (TextView) convertView.findViewById(R.id.return_textView);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.move_imageView);
            convertView.setTag(holder);
        } else
            holder = (RecommendStationViewHolder) convertView.getTag();

        // For three stations, position 2 hides its divider and positions 0 and 1 show it; the
        // explicit VISIBLE branch matters because a recycled row may come from a row that was
        // last.
        StationMode stationMode = items.get(position);
        holder.nameText.setText(stationMode.getName());
        holder.distanceText.setText("距离：" + stationMode.getDistance());
        holder.returnText.setText("可还：" + stationMode.getDisHireNum());
        holder.rentText.setText("可租：" + stationMode.getEnHireNum());
        //最后一项不显示分割线
        if (position == items.size() - 1)
            holder.lineView.setVisibility(View.GONE);
        else
            holder.lineView.setVisibility(View.VISIBLE);

        //点击监听
        holder.imageView.setOnClickListener(new StationItemClickListener(this, stationMode));
        // A new listener replaces the old one on every bind, so a recycled image reports the
        // station it now shows, not the one it first held.
        return convertView;
    }
}
