/*
 * Shows the current bike rental: bike number, start station, start time and running rent duration,
 * plus either a free-time countdown or the billed time. onCreate parses the order JSON from the
 * arguments, and onCreateView binds it. bindData then starts a one-second tick in which
 * TimeTickRunnable increments the package-private rentTime and calls refreshTimeDisplay through
 * the shared timerHandler. A static instance lets newInstance hand back one detached fragment
 * instead of a new one. onDestroy stops the tick and clears that instance, and the buttons defer
 * to the hosting RentDetailActivity.
 */
package com.ixnorio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.RentDetailActivity;
import com.ixnorio.app.dialog.HelpDialog;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RentDetailFragment extends BaseFragment implements View.OnClickListener {
    private TextView downTimeValueView;
    private TextView downTimeTagView;
    private TextView stationView;
    private TextView timeView;
    private TextView rentTimeView;
    private ImageView refreshView;
    private TextView bikeNumberView;
    private HelpDialog helpDialog;
    private int freeTime;
    int rentTime;
    private JSONObject data;
    private ImageView questionView;

    /**
     * The fragment last handed out by newInstance, or null after it is destroyed.
     */
    private static RentDetailFragment instance;
    /**
     * Handler() binds to the looper of the thread constructing the fragment, and every tick runs
     * there. bindData and onDestroy remove pending ticks from it.
     */
    final WeakContextHandler timerHandler = new WeakContextHandler(this, getActivity());
    final Runnable tickRunnable = new TimeTickRunnable(this);

    /**
     * Returns a new fragment when none is cached or the cached one is added. Otherwise it reuses
     * the detached cached one and only replaces its "data" argument, which only onCreate reads.
     */
    public static RentDetailFragment newInstance(JSONObject order) {
        // A fragment still shown on another rent screen (e.g. one opened from a push) cannot be added again
        if (instance == null || instance.isAdded()) {
            instance = new RentDetailFragment();
            Bundle args = new Bundle();
            args.putString("data", order.toString());
            instance.setArguments(args);
        } else {
            Bundle args = instance.getArguments();
            args.putString("data", order.toString());
        }
        return instance;
    }

    /**
     * While freeTime exceeds rentTime, the free time left shows in blue; otherwise the overrun
     * shows in red as billed time. With freeTime 900 and rentTime 300 it shows 00:10:00 in blue.
     * With rentTime 1000 it shows 00:01:40 in red, and at equal values it already shows red
     * 00:00:00.
     */
    void refreshTimeDisplay() {
        rentTimeView.setText(CommonUtils.formatDuration(rentTime));
        if (freeTime > rentTime) {
            downTimeValueView.setText(CommonUtils.formatDuration(freeTime - rentTime));
            downTimeValueView.setTextColor(getResources().getColor(R.color.blue));
            downTimeTagView.setText("免费倒计时");
        } else {
            downTimeValueView.setText(CommonUtils.formatDuration(rentTime - freeTime));
            downTimeValueView.setTextColor(getResources().getColor(R.color.red));
            downTimeTagView.setText("计费时长");
        }
    }

    /**
     * 刷新按钮
     *
     * @return ImageView
     */
    public ImageView getRefreshView() {
        return refreshView;
    }

    /**
     * 当第一次显示或者刷新时重绑定数据
     */
    public void bindData(JSONObject jsonObject) {
        bikeNumberView.setText("车辆编号：" + jsonObject.optString("bikeId"));
        stationView.setText(jsonObject.optString("startStation"));
        timeView.setText(jsonObject.optString("startTime"));
        // Missing keys read as 0, so an order without freeTime counts as billed from the first
        // second.
        freeTime = jsonObject.optInt("freeTime");
        rentTime = jsonObject.optInt("rentTime");
        refreshTimeDisplay();
        // Removing first keeps a single pending tick. Binding again on refresh without it would
        // start a second chain and advance the time twice per second.
        timerHandler.removeCallbacks(tickRunnable);
        timerHandler.postDelayed(tickRunnable, 1000);
    }

    @Override
    public void onClick(View v) {
        // The help dialog is built once and reused, with its URL reset on every click. The other
        // buttons need a RentDetailActivity host.
        switch (v.getId()) {
            case R.id.question_imageView:
                if(helpDialog == null)
                    helpDialog = new HelpDialog(getActivity());
                helpDialog.setUrl(AppConfig.getInstance().getHireProblemUrl());
                if(getActivity() != null)
                    helpDialog.show();
                break;
            case R.id.return_button:
                ((RentDetailActivity) getActivity()).finishOrder();
                break;
            case R.id.look_imageView:
                ((RentDetailActivity) getActivity()).navigateBack();
                break;
            case R.id.refresh_imageView:
                ((RentDetailActivity) getActivity()).refreshOrder();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the "data" argument set by newInstance. If it fails to parse, the stack trace is
        // printed and data keeps its previous value.
        String dataJson = getArguments().getString("data");
        try {
            data = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rent_detail, null);
        downTimeValueView = (TextView) rootView.findViewById(R.id.down_time_value_textView);
        downTimeTagView = (TextView) rootView.findViewById(R.id.down_time_tag_textView);
        stationView = (TextView) rootView.findViewById(R.id.station_textView);
        timeView = (TextView) rootView.findViewById(R.id.time_textView);
        rentTimeView = (TextView) rootView.findViewById(R.id.rent_time_textView);
        rootView.findViewById(R.id.look_imageView).setOnClickListener(this);
        rootView.findViewById(R.id.return_button).setOnClickListener(this);

        questionView = (ImageView) rootView.findViewById(R.id.question_imageView);
        questionView.setOnClickListener(this);
        refreshView = (ImageView) rootView.findViewById(R.id.refresh_imageView);
        refreshView.setOnClickListener(this);
        bikeNumberView = (TextView) rootView.findViewById(R.id.bike_number_textView);
        bindData(data);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }
        // Stops the tick so no runnable keeps updating the views of a destroyed fragment.
        timerHandler.removeCallbacks(tickRunnable);
        // A destroyed fragment is not handed to the next rent screen
        if (instance == this) {
            instance = null;
        }
    }
}
