/*
 * Builds the side menu. Each row's click is mapped by view ID to an activity class, which
 * navigateTo starts from the host activity. The logout row instead asks the host MainActivity to
 * show its logout dialog. onCreateView inflates the layout into the inherited contentView and
 * wires the rows. onResume fills in the user name from stored preferences, so the views must exist
 * before the first resume.
 */
package com.ixnorio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.FeedbackActivity;
import com.ixnorio.app.activity.FundDetailActivity;
import com.ixnorio.app.activity.MainActivity;
import com.ixnorio.app.activity.MyBondActivity;
import com.ixnorio.app.activity.MyTripActivity;
import com.ixnorio.app.activity.MyWalletActivity;
import com.ixnorio.app.activity.WebViewActivity;
import com.ixnorio.app.mvp.view.HelpCenterActivity;
import com.ixnorio.app.util.AppConfig;
import com.ixnorio.app.util.PrefsUtils;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    TextView userNameView;

    /**
     * Registers this fragment as the click listener of all eight menu rows and keeps the name view
     * for onResume.
     */
    private void initViews(View view){

        userNameView = (TextView)view.findViewById(R.id.userName_textView);

        view.findViewById(R.id.trip_history_layout).setOnClickListener(this);
        view.findViewById(R.id.my_wallet_layout).setOnClickListener(this);
        view.findViewById(R.id.my_bond_layout).setOnClickListener(this);
        view.findViewById(R.id.contact_us_layout).setOnClickListener(this);
        view.findViewById(R.id.feedback_layout).setOnClickListener(this);
        view.findViewById(R.id.exit_login_layout).setOnClickListener(this);
        view.findViewById(R.id.check_detail_layout).setOnClickListener(this);
        view.findViewById(R.id.help_us_layout).setOnClickListener(this);
    }

    /**
     * Only a WebViewActivity target gets a "webUrl" extra, holding the contacts URL from
     * AppConfig. That URL is null until AppConfig.parse has run.
     */
    private void navigateTo(Class activity){
        Intent intent = new Intent(getActivity(), activity);
        if(activity == WebViewActivity.class){
            intent.putExtra("webUrl", AppConfig.getInstance().getContactsUrl());
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the logout row and for any unlisted ID, so no activity is started in
        // those cases.
        Class activity = null;
        switch (v.getId()){
            case R.id.trip_history_layout:
                activity = MyTripActivity.class;
                break;
            case R.id.my_wallet_layout:
                activity = MyWalletActivity.class;
                break;
            case R.id.my_bond_layout:
                activity = MyBondActivity.class;
                break;
            case R.id.feedback_layout:
                activity = FeedbackActivity.class;
                break;
            case R.id.help_us_layout:
                activity = HelpCenterActivity.class;
                break;
            case R.id.contact_us_layout:
                activity = WebViewActivity.class;
                break;
            case R.id.check_detail_layout:
                activity = FundDetailActivity.class;
                break;
            // Requires the host to be a MainActivity, otherwise the cast throws
            // ClassCastException.
            case R.id.exit_login_layout:
                ((MainActivity)getActivity()).showLogoutDialog();
                break;
        }
        if(activity != null)
            navigateTo(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_menu, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userNameView.setText((String)PrefsUtils.get(getActivity(), "user_name", ""));
    }
}
