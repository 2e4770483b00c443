/*
 * Binds a list of BailItem records to rows of the item_bond_detail layout, one row per item in
 * list order. getView inflates a row only when no recycled view is offered, caches its five text
 * views in a BondDetailViewHolder stored as the view tag, and rewrites all five texts on each
 * bind.
 */
package com.ixnorio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.mvp.model.BailItem;

import java.util.ArrayList;

/**
 * 押金明细
 */
public class BondDetailAdapter extends BaseAdapter {

    private ArrayList<BailItem> items;

    private Context context;

    public BondDetailAdapter(Context context, ArrayList<BailItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the list reference; nothing here notifies the attached view, so rows change only
     * when the caller triggers a refresh.
     */
    public void setItems(ArrayList<BailItem> items) {
        this.items = items;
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
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BondDetailViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes from the XML
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bond_detail, null);
            holder = new BondDetailViewHolder(this);
            holder.lineText = ((TextView) convertView.findViewById(R.id.trip_line_textView));
            holder.statusText=(TextView) convertView.findViewById(R.id.bond_status_textView);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_textView);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount_textView);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_textView);
            convertView.setTag(holder);
        }else {
            holder=(BondDetailViewHolder) convertView.getTag();
        }
        // Every text is set on each bind, so nothing from a recycled row's previous item survives.
        BailItem item=items.get(position);
        holder.lineText.setText(item.getLine());
        holder.statusText.setText(item.getStatus());
        holder.timeText.setText(item.getTime());
        holder.amountText.setText(item.getAmount());
        holder.typeText.setText(item.getType());

        return convertView;
    }
}
