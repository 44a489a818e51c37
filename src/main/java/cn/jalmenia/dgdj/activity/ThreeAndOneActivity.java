/*
 * Hosts four fragments in one container, switched by a four-button RadioGroup; the chosen tab gets
 * orange text and an orange underline view. onCreate first looks up fragments the FragmentManager
 * already holds by the tags "one" to "four", so after recreation those instances are reused
 * instead of added again. It then opens the tab named by the "num" extra. showFragment hides every
 * known fragment and then adds or shows the chosen one in a single transaction, and
 * updateTabColors repaints the tabs. The public static progressDialog34 is created in onCreate and
 * set to null in onDestroy.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.fragment.ThreeAndOne_FourFragment;
import cn.jalmenia.dgdj.fragment.ThreeAndOne_OneFragment;
import cn.jalmenia.dgdj.fragment.ThreeAndOne_ThreeFragment;
import cn.jalmenia.dgdj.fragment.ThreeAndOne_TwoFragment;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * "三会一课"列表
 */
public class ThreeAndOneActivity extends BaseActivity {

    private RadioGroup tabGroup;
    /**
     * Buttons for tab indexes 1 to 4, in order, as used by showFragment and updateTabColors.
     */
    private RadioButton radioOne, radioTwo, radioThree, radioFour;
    /**
     * Underline views, one under each tab, colored together with their button.
     */
    private View viewOne, viewTwo, viewThree, viewFour;
    private FragmentManager fragmentManager;
    private ThreeAndOne_OneFragment oneFragment;
    private ThreeAndOne_TwoFragment twoFragment;
    private ThreeAndOne_ThreeFragment threeFragment;
    private ThreeAndOne_FourFragment fourFragment;
    /**
     * Non-null only between this activity's onCreate and onDestroy.
     */
    public static ProgressDialog progressDialog34;

    @Override
    public void onNetworkChanged(int networkInfo) {
        super.onNetworkChanged(networkInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_threeandone);
        progressDialog34 = new ProgressDialog(this);
        progressDialog34.setMessage("加载中...");
        fragmentManager = getSupportFragmentManager();
        // The first time, these lookups return null; after recreation they return fragments the
        // manager restored under the tags that showFragment uses when adding.
        oneFragment = (ThreeAndOne_OneFragment) fragmentManager.findFragmentByTag("one");
        twoFragment = (ThreeAndOne_TwoFragment) fragmentManager.findFragmentByTag("two");
        threeFragment = (ThreeAndOne_ThreeFragment) fragmentManager.findFragmentByTag("three");
        fourFragment = (ThreeAndOne_FourFragment) fragmentManager.findFragmentByTag("four");
        new TitleBar(this, "三会一课");
        // Must run before the "num" branches, which use the radio buttons.
        initViews();//初始化控件
        Bundle bundle = getIntent().getExtras();
        // Only "1" to "4" are handled; any other value shows no fragment and checks no tab.
        String num = bundle.getString("num");
        if (num.equals("1")) {
            showFragment(1);
            updateTabColors(1);//更新导航标签颜色
            // The listener registered in initViews fires on this check and calls showFragment(1)
            // again. By then oneFragment is set, so that second transaction hides and shows it
            // rather than adding a second copy.
            radioOne.setChecked(true);
        } else if (num.equals("2")) {
            showFragment(2);
            updateTabColors(2);//更新导航标签颜色
            radioTwo.setChecked(true);
        } else if(num.equals("3")) {
            showFragment(3);
            updateTabColors(3);
            radioThree.setChecked(true);
        } else if(num.equals("4")){
            showFragment(4);
            updateTabColors(4);
            radioFour.setChecked(true);
        }
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that were created or restored are hidden; a null one was never added.
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (twoFragment != null) {
            transaction.hide(twoFragment);
        }
        if (threeFragment != null) {
            transaction.hide(threeFragment);
        }
        if (fourFragment != null) {
            transaction.hide(fourFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference to a dialog that was built with this activity as its context.
        progressDialog34 = null;
    }

    private void updateTabColors(int index) {
        // Each case paints one tab with orange text and an orange underline and the other three
        // with black text and a white underline; an index outside 1 to 4 changes nothing.
        switch (index) {
            case 1:
                radioOne.setTextColor(getResources().getColor(R.color.orange));
                radioTwo.setTextColor(getResources().getColor(R.color.black));
                radioThree.setTextColor(getResources().getColor(R.color.black));
                radioFour.setTextColor(getResources().getColor(R.color.black));
                viewOne.setBackgroundResource(R.color.orange);
                viewTwo.setBackgroundResource(R.color.white);
                viewThree.setBackgroundResource(R.color.white);
                viewFour.setBackgroundResource(R.color.white);
                break;
            case 2:
                radioOne.setTextColor(getResources().getColor(R.color.black));
                radioTwo.setTextColor(getResources().getColor(R.color.orange));
                radioThree.setTextColor(getResources().getColor(R.color.black));
                radioFour.setTextColor(getResources().getColor(R.color.black));
                viewOne.setBackgroundResource(R.color.white);
                viewTwo.setBackgroundResource(R.color.orange);
                viewThree.setBackgroundResource(R.color.white);
                viewFour.setBackgroundResource(R.color.white);
                break;
            case 3:
                radioOne.setTextColor(getResources().getColor(R.color.black));
                radioTwo.setTextColor(getResources().getColor(R.color.black));
                radioThree.setTextColor(getResources().getColor(R.color.orange));
                radioFour.setTextColor(getResources().getColor(R.color.black));
                viewOne.setBackgroundResource(R.color.white);
                viewTwo.setBackgroundResource(R.color.white);
                viewThree.setBackgroundResource(R.color.orange);
                viewFour.setBackgroundResource(R.color.white);
                break;
            case 4:
                radioOne.setTextColor(getResources().getColor(R.color.black));
                radioTwo.setTextColor(getResources().getColor(R.color.black));
                radioThree.setTextColor(getResources().getColor(R.color.black));
                radioFour.setTextColor(getResources().getColor(R.color.orange));
                viewOne.setBackgroundResource(R.color.white);
                viewTwo.setBackgroundResource(R.color.white);
                viewThree.setBackgroundResource(R.color.white);
                viewFour.setBackgroundResource(R.color.orange);
                break;
        }
    }

    // 根据位置确定显示哪个Fragment
    private void showFragment(int index) {
        // Hiding and showing go into one transaction, so they take effect together when it is
        // committed.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                // Created on first selection and added with its tag, so findFragmentByTag finds it
                // after recreation.
                if (oneFragment == null) {
                    oneFragment = new ThreeAndOne_OneFragment();
                    transaction.add(R.id.content_threeandone, oneFragment, "one");

                } else {
                    transaction.show(oneFragment);
                    // Marks the fragment as visible to the user again; a newly added fragment does
                    // not get this call here.
                    oneFragment.setUserVisibleHint(true);
                }
                break;
            case 2:
                if (twoFragment == null) {
                    twoFragment = new ThreeAndOne_TwoFragment();
                    transaction.add(R.id.content_threeandone, twoFragment, "two");
                } else {
                    transaction.show(twoFragment);
                    twoFragment.setUserVisibleHint(true);
                }
                break;
            case 3:
                if (threeFragment == null) {
                    threeFragment = new ThreeAndOne_ThreeFragment();
                    transaction.add(R.id.content_threeandone, threeFragment, "three");
                } else {
                    transaction.show(threeFragment);
                    threeFragment.setUserVisibleHint(true);
                }
                break;
            case 4:
                if (fourFragment == null) {
                    fourFragment = new ThreeAndOne_FourFragment();
                    transaction.add(R.id.content_threeandone, fourFragment, "four");
                } else {
                    transaction.show(fourFragment);
                    fourFragment.setUserVisibleHint(true);
                }
                break;
        }
        // commit schedules the transaction; it is applied on the main thread afterwards, not
        // inside this call.
        transaction.commit();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.group_threeandone);
        radioOne = (RadioButton) findViewById(R.id.radio_one);
        radioTwo = (RadioButton) findViewById(R.id.radio_two);
        radioThree = (RadioButton) findViewById(R.id.radio_three);
        radioFour = (RadioButton) findViewById(R.id.radio_four);
        viewOne = findViewById(R.id.view_one);
        viewTwo = findViewById(R.id.view_two);
        viewThree = findViewById(R.id.view_three);
        viewFour = findViewById(R.id.view_four);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int arg1) {
                // Switches on the group's checked id, which is the same id as arg1.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_one:
                        showFragment(1);
                        updateTabColors(1);
                        break;
                    case R.id.radio_two:
                        showFragment(2);
                        updateTabColors(2);
                        break;
                    case R.id.radio_three:
                        showFragment(3);
                        updateTabColors(3);
                        break;
                    case R.id.radio_four:
                        showFragment(4);
                        updateTabColors(4);
                        break;
                }
            }
        });
    }
}
