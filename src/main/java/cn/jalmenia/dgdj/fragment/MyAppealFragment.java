/*
 * Presents two appeal rows. The submit row opens MyAppealSendActivity and the query row opens
 * AccecpSearchActivity. initViews must run after rootView is inflated in onCreateView, because it
 * finds both rows on that view. Each listener builds its Intent from getContext().
 */
package cn.jalmenia.dgdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AccecpSearchActivity;
import cn.jalmenia.dgdj.activity.MyAppealSendActivity;

public class MyAppealFragment extends Fragment{

    private View rootView;

    private RelativeLayout submitLayout;
    private RelativeLayout queryLayout;

    private void initViews(){
        submitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        queryLayout =(RelativeLayout) rootView.findViewById(R.id.rl_query);


        // Neither intent carries extras; the launched screens start with no arguments from this
        // fragment.
        queryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),AccecpSearchActivity.class);
                startActivity(intent);
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),MyAppealSendActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_appeal,null);
        initViews();
        return rootView;
    }


}
