/*
 * Hosts four tabs in one container, switched by a RadioGroup: each fragment is created on first
 * use under a tag, then hidden or shown instead of replaced. On a tab change showTab hides every
 * existing fragment and shows or adds the chosen one in one transaction, while updateTabColors
 * paints the chosen label orange and the rest black. The branch and personal tabs also open
 * LoginActivity when no login flag is stored. Pressing back twice within two seconds exits through
 * AppManager.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.AppManager;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.fragment.MainFragment;
import cn.jalmenia.dgdj.fragment.MyBranchFragment;
import cn.jalmenia.dgdj.fragment.PersenalFragment;
import cn.jalmenia.dgdj.fragment.SettingFragment;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.RootUtil;
import cn.jalmenia.dgdj.util.ToastUtil;

/**
 * 主页
 */

public class HomeActivity extends FragmentActivity {

    private RadioGroup groupHome;
    private RadioButton radioMain, radioMy, radioPersonal, radioSetting;
    private FragmentManager fragmentManager;
    private MainFragment mainFragment;
    private MyBranchFragment myBranchFragment;
    private PersenalFragment personalFragment;
    private SettingFragment settingFragment;
    /**
     * Holds the last checked RadioButton id, not a 1 to 4 index; it starts at 0, so the first
     * check always acts.
     */
    private int currentTab;
    /**
     * Refreshed in onResume and on every tab change, so a login finished elsewhere is picked up.
     */
    private boolean isLoggedIn;//是否已登录



    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not yet created stay null and are skipped.
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (myBranchFragment != null) {
            transaction.hide(myBranchFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    /**
     * Uses the same 1 to 4 numbering as showTab; any other index leaves the colors unchanged.
     */
    private void updateTabColors(int index) {
        switch (index) {
            case 1:
                radioMain.setTextColor(getResources().getColor(R.color.orange));
                radioMy.setTextColor(getResources().getColor(R.color.black));
                radioPersonal.setTextColor(getResources().getColor(R.color.black));
                radioSetting.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                radioMain.setTextColor(getResources().getColor(R.color.black));
                radioMy.setTextColor(getResources().getColor(R.color.orange));
                radioPersonal.setTextColor(getResources().getColor(R.color.black));
                radioSetting.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                radioMain.setTextColor(getResources().getColor(R.color.black));
                radioMy.setTextColor(getResources().getColor(R.color.black));
                radioPersonal.setTextColor(getResources().getColor(R.color.orange));
                radioSetting.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                radioMain.setTextColor(getResources().getColor(R.color.black));
                radioMy.setTextColor(getResources().getColor(R.color.black));
                radioPersonal.setTextColor(getResources().getColor(R.color.black));
                radioSetting.setTextColor(getResources().getColor(R.color.orange));
                break;
            default:
                break;
        }
    }

    private void showTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (position) {
            case 1:

                // When AppState.refreshMain is set, the old MainFragment is removed and a new one
                // is added under the same tag, and the flag is cleared, so later visits just show
                // it again.
                if (AppState.refreshMain) {
                    if (mainFragment != null) {
                        transaction.remove(mainFragment);
                    }
                    mainFragment = new MainFragment();
                    transaction.add(R.id.content, mainFragment, "main");
                    AppState.refreshMain = false;
                } else {
                    if (mainFragment == null) {
                        mainFragment = new MainFragment();
                        transaction.add(R.id.content, mainFragment, "main");
                    } else {
                        transaction.show(mainFragment);
                    }
                }
                break;
            case 2:
                if (myBranchFragment == null) {
                    myBranchFragment = new MyBranchFragment();
                    transaction.add(R.id.content, myBranchFragment, "branch");
                } else {
                    transaction.show(myBranchFragment);
                }
                break;
            case 3:
                if (personalFragment == null) {
                    personalFragment = new PersenalFragment();
                    transaction.add(R.id.content, personalFragment, "personal");
                } else {
                    transaction.show(personalFragment);
                }
                break;
            case 4:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.content, settingFragment, "setting");
                } else {
                    transaction.show(settingFragment);
                }
                break;
            default:
                break;
        }
        // One commit applies the hides and the show together.
        transaction.commit();
    }

    private void initTabs() {
        groupHome = (RadioGroup) findViewById(R.id.group_home);
        radioMain = (RadioButton) findViewById(R.id.radio_main);
        radioMy = (RadioButton) findViewById(R.id.radio_my);
        radioPersonal = (RadioButton) findViewById(R.id.radio_personal);
        radioSetting = (RadioButton) findViewById(R.id.radio_setting);


        // 我的支部、个人中心 未登录时打开登录页
        groupHome.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isLoggedIn = PrefsUtil.getBoolean(HomeActivity.this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

                Bundle bundle = new Bundle();
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);

                // Checking the tab that is already selected does nothing, but currentTab is still
                // updated below.
                if (currentTab != checkedId) {

                    switch (checkedId) {
                        case R.id.radio_main:
                            showTab(1);
                            updateTabColors(1);
                            break;
                        case R.id.radio_my:
                            updateTabColors(2);
                            showTab(2);
                            // The tab is shown before LoginActivity starts with flag "1", so it
                            // stays behind the login screen.
                            if (!isLoggedIn) {
                                bundle.putString("flag", "1");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case R.id.radio_personal:
                            updateTabColors(3);
                            showTab(3);
                            if (!isLoggedIn) {
                                bundle.putString("flag", "1");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case R.id.radio_setting:
                            showTab(4);
                            updateTabColors(4);
                            break;
                        default:
                            break;
                    }
                }
                currentTab = checkedId;
            }
        });
    }

    /**
     * 按下Back键,退出程序
     */
    long lastBackPressTime;

    @Override
    public void onBackPressed() {


        // For example, a press at t followed by one at t+1500 exits, because t+2000 is greater
        // than t+1500; a second press at t+2500 only shows the toast again.
        if (lastBackPressTime + 2000> System.currentTimeMillis()) {//两秒内再次按返回则退出
            AppManager.getInstance().exitApp(getApplicationContext());
        } else {
            ToastUtil.show(this, "再按一次退出应用！");
        }
        // Updated on every press, so each toast starts a new two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(HomeActivity.this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏录屏
        setContentView(R.layout.activity_home);

        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragments itself; finding them by tag
        // stops showTab from adding a second copy to the container.
        if (savedInstanceState != null) {
            mainFragment = (MainFragment) fragmentManager.findFragmentByTag("main");
            myBranchFragment = (MyBranchFragment) fragmentManager.findFragmentByTag("branch");
            personalFragment = (PersenalFragment) fragmentManager.findFragmentByTag("personal");
            settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("setting");
        }
        initTabs();
        // Called directly, not through the listener, so currentTab stays 0 and updateTabColors is
        // not called here.
        showTab(1);

        // A rooted device only gets a warning; the app keeps running.
        if (RootUtil.isRooted()) {
            ToastUtil.show(this, "当前设备已root，有安全隐患，请注意");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppState is cleared when this activity is destroyed.
        AppState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoggedIn = PrefsUtil.getBoolean(this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

        // 通知已创建的碎片刷新
        if (mainFragment!=null) mainFragment.setUserVisibleHint(true);
        // The setting fragment is the only one not told.
        if (myBranchFragment!=null) myBranchFragment.setUserVisibleHint(true);
        if (personalFragment!=null) personalFragment.setUserVisibleHint(true);

    }
}
