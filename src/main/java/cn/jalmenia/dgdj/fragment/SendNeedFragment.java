/*
 * Shows a menu of three rows and turns each tap into navigation. `onCreateView` inflates the
 * layout and calls `initView`, which finds the rows, registers this fragment as their click
 * listener and relabels the send title from `AppState.userRole`. `onClick` then opens
 * `ISendAndNeedActivity` with a "type" extra of "1" or "2", or opens `PartyDutyTrackActivity` for
 * the trace row.
 */
package cn.jalmenia.dgdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ISendAndNeedActivity;
import cn.jalmenia.dgdj.activity.PartyDutyTrackActivity;
import cn.jalmenia.dgdj.config.AppState;

public class SendNeedFragment extends Fragment implements View.OnClickListener {
    private TextView sendTitle;
    private TextView serviceTitle;
    private View rootView;
    private RelativeLayout sendLayout;
    private RelativeLayout needLayout;
    private RelativeLayout traceLayout;

    /**
     * Every lookup goes through `rootView`, so this must run only after `onCreateView` has
     * inflated it.
     */
    private void initView() {
        sendTitle = (TextView) rootView.findViewById(R.id.tv_send);
        serviceTitle = (TextView) rootView.findViewById(R.id.tv_service);
        sendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_i_send);
        needLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_i_need);
        traceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_service_trace);

        sendLayout.setOnClickListener(this);
        needLayout.setOnClickListener(this);
        traceLayout.setOnClickListener(this);
        // Only roles 1 and 2 get a label here; any other role keeps the text defined in the
        // layout.
        if (AppState.userRole == 1) {
            sendTitle.setText("发布服务");
        } else if (AppState.userRole == 2) {
            sendTitle.setText("组织发布");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the view is bound before it is returned, so
        // the click listeners are in place once the fragment is shown.
        rootView = inflater.inflate(R.layout.fragment_send_need, null);
        initView();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // The intent and bundle are built on every click, but only the two `ISendAndNeedActivity`
        // cases use them; the trace row builds its own intent.
        Intent intent = new Intent(getActivity(), ISendAndNeedActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_send_i_send:
                // "type" is the only extra that differs between the two rows ("1" here, "2" for
                // the need row), while "id" is "1" in both.
                bundle.putString("type", "1");
                bundle.putString("id", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_send_i_need:
                bundle.putString("type", "2");
                bundle.putString("id", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.rl_send_service_trace:
                startActivity(new Intent(getActivity(), PartyDutyTrackActivity.class));
                break;
            default:
                break;
        }
    }
}
