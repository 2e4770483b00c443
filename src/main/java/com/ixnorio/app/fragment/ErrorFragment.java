/*
 * Shows an error message with one action button whose label, or absence, depends on an integer
 * flag. newInstance packs the flag and message into the fragment arguments, and onCreate reads
 * them back. onCreateView then fills the layout. A button click hands the same flag to the hosting
 * RentDetailActivity through dispatchAction.
 */
package com.ixnorio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorio.app.R;
import com.ixnorio.app.activity.RentDetailActivity;

public class ErrorFragment extends BaseFragment implements View.OnClickListener{
    private String message;
    private int flag;

    private TextView textView;
    private Button actionButton;

    /**
     * Values go into the arguments bundle, not fields, so onCreate can read them back. A fragment
     * made without this factory has no arguments for onCreate.
     */
    public static ErrorFragment newInstance(int flag, String message) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putInt("error_flag", flag);
        args.putString("error_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the host to be a RentDetailActivity; any other host makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
       ((RentDetailActivity)getActivity()).dispatchAction(this.flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        message = args.getString("error_message");
        // A missing flag reads as 0, which falls to the default button label.
        flag = args.getInt("error_flag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error, null);
        textView = (TextView)rootView.findViewById(R.id.error_textView);
        actionButton = (Button)rootView.findViewById(R.id.error_button);
        actionButton.setOnClickListener(this);
        textView.setText(message);
        // Flag 1 labels the button "pay now" and 3 "log in now". Flag 4 hides it, leaving nothing
        // to click. Every other value, such as 0 or 2, shows "scan again".
        switch (flag) {
            case 1:
                actionButton.setText("立即缴纳");
                break;
            case 3:
                actionButton.setText("立即登录");
                break;
            case 4:
                actionButton.setVisibility(View.GONE);
                break;
            default:
                actionButton.setText("重新扫码");
                break;
        }
        return rootView;
    }
}
