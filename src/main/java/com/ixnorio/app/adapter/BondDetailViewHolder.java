/*
 * Caches the five text views of one bond-detail row so getView looks them up once per inflated
 * row, and keeps the adapter that built it.
 */
package com.ixnorio.app.adapter;

import android.widget.TextView;

class BondDetailViewHolder {

    final BondDetailAdapter adapter;

    TextView lineText;

    TextView statusText;

    TextView timeText;

    TextView amountText;

    TextView typeText;

    BondDetailViewHolder(BondDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
