/*
 * Shows a past evaluation read-only by reusing the evaluation form's layout. The date and text
 * from the extras fill the form, the participant and picture labels are hidden, and up to five
 * picture slots show the images given in "pic". Both buttons only close the screen.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 评价详情（只读）：the evaluation form of PartyEvaluateActivity, filled from the extras "date",
 * "detail" and "pic" and not editable. "pic" is either {"pic1": url, ... "pic5": url} or one url.
 */
public class PartyEvaluateCantEditActivity extends BaseActivity {

    /**
     * These are parallel arrays: index i names the container and the image of picture slot i + 1,
     * so the two must keep the same length and order.
     */
    private static final int[] PIC_LAYOUTS = {R.id.rl_send_pic_1, R.id.rl_send_pic_2,
            R.id.rl_send_pic_3, R.id.rl_send_pic_4, R.id.rl_send_pic_5};
    private static final int[] PIC_IMAGES = {R.id.img_send_pic_1, R.id.img_send_pic_2,
            R.id.img_send_pic_3, R.id.img_send_pic_4, R.id.img_send_pic_5};

    private void initViews() {
        new TitleBar(this, "评价详情");
        TextView startTimeView = (TextView) findViewById(R.id.tv_start_time);
        EditText describeEdit = (EditText) findViewById(R.id.et_describe);
        findViewById(R.id.tv_join_people).setVisibility(View.GONE);
        findViewById(R.id.tv_pic).setVisibility(View.GONE);
        startTimeView.setText(getStringExtra2("date"));
        describeEdit.setText(getStringExtra2("detail"));
        // Disabling the field makes the description read-only while keeping its text visible.
        describeEdit.setEnabled(false);

        String pic = getStringExtra2("pic");
        JsonWrapper pics = JsonWrapper.parse(pic);
        for (int i = 0; i < PIC_LAYOUTS.length; i++) {
            // When pic parses to entries, slot i reads key pic(i+1), so slot 0 reads pic1 and slot
            // 4 reads pic5. Otherwise pic is taken as one plain url shown only in the first slot,
            // and every other slot gets an empty string.
            String url = pics.length2() > 0 ? pics.getString("pic" + (i + 1))
                    : (i == 0 && pic != null ? pic : "");
            RelativeLayout picLayout = (RelativeLayout) findViewById(PIC_LAYOUTS[i]);
            // An empty url, a null url or the literal text "null" hides that slot's container, so
            // a blank or missing picN leaves its slot out.
            if (url == null || url.equals("") || url.equals("null")) {
                picLayout.setVisibility(View.GONE);
            } else {
                picLayout.setVisibility(View.VISIBLE);
                // Picasso shows the pic_picture placeholder until the image arrives in the view
                // that matches this slot.
                Picasso.with(context).load(url).placeholder(R.mipmap.pic_picture)
                        .into((ImageView) findViewById(PIC_IMAGES[i]));
            }
        }

        // One listener serves both buttons. Confirm and cancel both just finish, since nothing on
        // this screen can be saved.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(close);
        ((Button) findViewById(R.id.btn_sure)).setOnClickListener(close);
    }

    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_evaluate);
        initViews();
    }
}
