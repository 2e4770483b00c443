/*
 * Caches the views of one recharge-detail row, including the divider view, so getView finds them
 * once per inflated row; also keeps its adapter.
 */
package com.ixnorio.app.adapter;

import android.view.View;
import android.widget.TextView;

class RechargeDetailViewHolder {

    final RechargeDetailAdapter adapter;

    TextView timeText;

    TextView recordTypeText;

    TextView amountText;

    TextView sourceText;

    View lineView;

    RechargeDetailViewHolder(RechargeDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
