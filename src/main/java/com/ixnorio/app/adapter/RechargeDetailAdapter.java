/*
 * Binds RechargeData records to rows of the recharge_detail_item_view layout, one row per list
 * element. A row is inflated only when no recycled view is offered; its views are looked up once
 * into a RechargeDetailViewHolder kept as the view tag, and later binds read them back from that
 * tag.
 */
package com.ixnorio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.mode.RechargeData;

import java.util.ArrayList;

/**
 * 充值明细
 */
public class RechargeDetailAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<RechargeData> items;

    /**
     * The list is kept by reference, not copied; getCount and getView read it afresh each time
     * they are called.
     */
    public RechargeDetailAdapter(Context context,ArrayList<RechargeData> items)
    {
        this.context=context;
        this.items=items;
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
        // Ids are positions, so they do not follow an item when the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeDetailViewHolder holder;
        if (convertView == null) {
            // A null parent is passed to inflate, so the layout_ attributes on the row's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.recharge_detail_item_view, null);
            holder = new RechargeDetailViewHolder( this);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_textView);
            holder.recordTypeText = (TextView) convertView.findViewById(R.id.trip_line_textView);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount_textView);
            holder.sourceText = (TextView) convertView.findViewById(R.id.type_textView);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        }else {
            holder=(RechargeDetailViewHolder)convertView.getTag();
        }

        RechargeData item=items.get(position);
        // The record type goes in the trip-line view and the balance source in the type view. All
        // four are rewritten on each bind.
        holder.timeText.setText(item.getUpdateTime());
        holder.recordTypeText.setText(item.getType());
        holder.amountText.setText(item.getMoney());
        holder.sourceText.setText(item.getBalanceSource());

        return convertView;
    }
}
