/*
 * Shows one submitted evaluation as a read-only form: onCreate builds the views in initViews and
 * then fillData copies the rating, text, status and picture list from the launching intent's
 * extras into them. The rating bar, switch and text box are disabled, and both bottom buttons just
 * close the screen. Up to five thumbnails are loaded with Picasso. Tapping one copies its current
 * drawable into a shared full-screen dialog, which showPicDialog creates on first use and reuses
 * after that.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.ImageUtil;
import cn.jalmenia.dgdj.util.ScreenUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.CheckSwitchButton;

/**
 * 评价详情
 */
public class AccecpEvaluateDetailActivity extends BaseActivity{
    // 已提交照片显示布局
    private RelativeLayout picLayout1;
    private ImageView picImage1;
    private RelativeLayout picLayout2;
    private ImageView picImage2;
    private RelativeLayout picLayout3;
    private ImageView picImage3;
    private RelativeLayout picLayout4;
    private ImageView picImage4;
    private RelativeLayout picLayout5;
    private ImageView picImage5;
    private LinearLayout picLayout;
    private TextView tvPic;

    private LinearLayout bottomLayout;

    /**
     * Created lazily by showPicDialog and then reused for every thumbnail tap; dialogImage is the
     * image view inside it.
     */
    private Dialog imageDialog;
    private ImageView dialogImage;
    private CheckSwitchButton switchButton;
    private RatingBar ratingBar;
    private EditText descriptionInput;
    private Button cancelButton;
    private Button sureButton;
    private RelativeLayout ratingLayout;

    // 全屏显示图片，按屏幕宽高等比缩放
    private void showPicDialog(ImageView imageView) {
        if (this.imageDialog == null) {
            this.imageDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = View.inflate(this, R.layout.dialog_img, null);
            this.imageDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.dialogImage = ((ImageView) this.imageDialog.findViewById(R.id.img));
            this.dialogImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    imageDialog.dismiss();
                }
            });
        }
        // Works from whatever the thumbnail shows right now, so a tap before Picasso finishes
        // enlarges the placeholder image.
        Bitmap bitmap = ImageUtil.drawableToBitmap(imageView.getDrawable(), this.context);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float screenWidth = ScreenUtils.getScreenWidth(this.context);
        float screenHeight = ScreenUtils.getScreenHeight(this.context);
        float widthRatio = screenWidth / bitmapWidth;
        float heightRatio = screenHeight / bitmapHeight;
        float scaledWidth;
        float scaledHeight;
        // The smaller of the two ratios wins so that the whole image fits on screen. For example,
        // a 500x1000 bitmap on a 1080x1920 screen gives ratios 2.16 and 1.92; the width ratio is
        // larger, so both sides use 1.92 and the result is 960x1920.
        if (widthRatio > heightRatio) {
            scaledWidth = bitmapWidth * heightRatio;
            scaledHeight = bitmapHeight * heightRatio;
        } else {
            scaledWidth = bitmapWidth * widthRatio;
            scaledHeight = bitmapHeight * widthRatio;
        }
        // The casts to int truncate, so the scaled size can be up to one pixel smaller than the
        // computed float on each side.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
        this.dialogImage.setImageBitmap(bitmap);
        this.imageDialog.show();
    }

    private void initViews() {
        new TitleBar(this,"评价详情");
        tvPic=(TextView)findViewById(R.id.tv_pic);
        bottomLayout=(LinearLayout) findViewById(R.id.ll_bottom);
        // The bottom area and the picture hint are hidden on this screen, which only displays an
        // evaluation that was already submitted.
        bottomLayout.setVisibility(View.GONE);

        picLayout1 = (RelativeLayout) findViewById(R.id.rl_send_pic_1);
        picImage1 = (ImageView)findViewById(R.id.img_send_pic_1);
        picLayout2 = (RelativeLayout) findViewById(R.id.rl_send_pic_2);
        picImage2 = (ImageView)findViewById(R.id.img_send_pic_2);
        picLayout3 = (RelativeLayout) findViewById(R.id.rl_send_pic_3);
        picImage3 = (ImageView)findViewById(R.id.img_send_pic_3);
        picLayout4 = (RelativeLayout) findViewById(R.id.rl_send_pic_4);
        picImage4 = (ImageView)findViewById(R.id.img_send_pic_4);
        picLayout5 = (RelativeLayout) findViewById(R.id.rl_send_pic_5);
        picImage5 = (ImageView)findViewById(R.id.img_send_pic_5);

        picLayout=(LinearLayout) findViewById(R.id.llayout_pic);

        ratingLayout = (RelativeLayout) findViewById(R.id.rl_rating);
        switchButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        descriptionInput = (EditText) findViewById(R.id.et_describe);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);


        // Keeps the rating row visible only while the switch is on. The listener is registered
        // here, before fillData calls setChecked, so that the row can follow the stored status.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ratingLayout.setVisibility(View.VISIBLE);
                } else {
                    ratingLayout.setVisibility(View.GONE);
                }

            }
        });

        tvPic.setVisibility(View.GONE);
        // Disabling the inputs makes the form read-only. The values are still set programmatically
        // in fillData.
        ratingBar.setEnabled(false);
        switchButton.setEnabled(false);
        descriptionInput.setEnabled(false);

        // 确定
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }


    private void fillData(){
        // Expects the "rating" extra to hold an integer string, because Integer.parseInt throws on
        // anything else.
        ratingBar.setRating(Integer.parseInt(getStringExtra2("rating")));
        descriptionInput.setText(getStringExtra2("content"));
        // Only a status of exactly "1" turns the switch on; any other value turns it off.
        if(getStringExtra2("status").equals("1")){
            switchButton.setChecked(true);
        }else{
            switchButton.setChecked(false);
        }
        // An empty "pic" extra hides the whole picture area without parsing.
        if(!getStringExtra2("pic").equals("")){

            JsonWrapper jsonWrapper3 = JsonWrapper.parse(getStringExtra2("pic"));
            if (jsonWrapper3 !=null && jsonWrapper3.length2() > 0){
                picLayout.setVisibility(View.VISIBLE);
                // The count picks how many of the five slots are shown, and slot N loads the value
                // stored under key "picN". For example, a count of 3 shows slots 1 to 3 and loads
                // pic1, pic2 and pic3. A count above five matches no case, so the area is shown
                // but the slots keep the visibility the layout gives them.
                switch (jsonWrapper3.length2()){
                    case 1:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.GONE);
                        picLayout3.setVisibility(View.GONE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        Picasso.with(context).load(jsonWrapper3.getString("pic1")).placeholder(R.mipmap.pic_picture).into(picImage1);
                        break;
                    case 2:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.GONE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        Picasso.with(context).load(jsonWrapper3.getString("pic1")).placeholder(R.mipmap.pic_picture).into(picImage1);
                        Picasso.with(context).load(jsonWrapper3.getString("pic2")).placeholder(R.mipmap.pic_picture).into(picImage2);
                        break;
                    case 3:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.GONE);
                        picLayout5.setVisibility(View.GONE);
                        Picasso.with(context).load(jsonWrapper3.getString("pic1")).placeholder(R.mipmap.pic_picture).into(picImage1);
                        Picasso.with(context).load(jsonWrapper3.getString("pic2")).placeholder(R.mipmap.pic_picture).into(picImage2);
                        Picasso.with(context).load(jsonWrapper3.getString("pic3")).placeholder(R.mipmap.pic_picture).into(picImage3);
                        break;
                    case 4:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.GONE);
                        Picasso.with(context).load(jsonWrapper3.getString("pic1")).placeholder(R.mipmap.pic_picture).into(picImage1);
                        Picasso.with(context).load(jsonWrapper3.getString("pic2")).placeholder(R.mipmap.pic_picture).into(picImage2);
                        Picasso.with(context).load(jsonWrapper3.getString("pic3")).placeholder(R.mipmap.pic_picture).into(picImage3);
                        Picasso.with(context).load(jsonWrapper3.getString("pic4")).placeholder(R.mipmap.pic_picture).into(picImage4);
                        break;
                    case 5:
                        picLayout1.setVisibility(View.VISIBLE);
                        picLayout2.setVisibility(View.VISIBLE);
                        picLayout3.setVisibility(View.VISIBLE);
                        picLayout4.setVisibility(View.VISIBLE);
                        picLayout5.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(jsonWrapper3.getString("pic1")).placeholder(R.mipmap.pic_picture).into(picImage1);
                        Picasso.with(context).load(jsonWrapper3.getString("pic2")).placeholder(R.mipmap.pic_picture).into(picImage2);
                        Picasso.with(context).load(jsonWrapper3.getString("pic3")).placeholder(R.mipmap.pic_picture).into(picImage3);
                        Picasso.with(context).load(jsonWrapper3.getString("pic4")).placeholder(R.mipmap.pic_picture).into(picImage4);
                        Picasso.with(context).load(jsonWrapper3.getString("pic5")).placeholder(R.mipmap.pic_picture).into(picImage5);
                        break;
                }
            }else{
                picLayout.setVisibility(View.GONE);
            }
        }else{
                picLayout.setVisibility(View.GONE);
        }

        // Listeners are attached to all five slots, even hidden ones. A hidden slot cannot be
        // tapped, so only the shown pictures open the dialog.
        picLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showPicDialog(picImage1);
            }
        });
        picLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicDialog(picImage2);
            }
        });
        picLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicDialog(picImage3);
            }
        });
        picLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicDialog(picImage4);
            }
        });
        picLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicDialog(picImage5);
            }
        });

    }


    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots of this window and keeps it off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_accecp_evaluate_cmplete);
        // initViews must run before fillData, because fillData writes into the views and listener
        // that initViews finds and sets up.
        initViews();
        fillData();
    }
}
