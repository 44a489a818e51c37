/*
 * Builds a settings screen whose state lives in shared preferences. `onCreateView` inflates the
 * layout and creates the update progress dialog, and `onResume` calls `initView` on every resume.
 * `initView` reads the stored font size and the saved GPRS flag to set the label and switch,
 * writes the switch state back on each toggle, and wires the rows. The rows open `FontActivity` or
 * `HelpActivity`, start an update check with the shared dialog, or show the version name in an
 * alert. Because the preferences are read again on each resume, a font size changed in
 * `FontActivity` shows up when the user comes back.
 */
package cn.jalmenia.dgdj.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.FontActivity;
import cn.jalmenia.dgdj.activity.HelpActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.UpdateChecker;
import cn.jalmenia.dgdj.view.CheckSwitchButton;

public class SettingFragment extends Fragment {
    private View rootView;
    private RelativeLayout fontSizeLayout;
    private CheckSwitchButton switchButton;
    private TextView fontSizeText;
    /**
     * Holds the raw stored font-size code; the default "" means no size has been saved yet.
     */
    private String fontSizeValue = "";
    private RelativeLayout helpLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout versionLayout;
    private ProgressDialog progressDialog;

    private void initView() {
        fontSizeText = (TextView) rootView.findViewById(R.id.tv_font_size);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_help);
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_check_update);
        versionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_version_msg);
        // An empty default means a missing key reaches the default branch below, which matches
        // code "1".
        fontSizeValue = PrefsUtil.getString(getContext(), PrefKeys.preferenceFileName, PrefKeys.fontSizeKey, "");
        fontSizeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_font_size);
        switchButton = (CheckSwitchButton) rootView.findViewById(R.id.mCheckSwithcButton);
        // The codes "0" to "3" map to four dimension resources and labels. For example, "2" gives
        // `medium_text_size`, while "" or any unknown code is shown like "1" with
        // `small_middle_text_size`.
        switch (fontSizeValue) {
            case "0":
                // `getDimensionPixelSize` already returns pixels, so the size is set with
                // `COMPLEX_UNIT_PX` to avoid scaling it a second time.
                fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_text_size));
                fontSizeText.setText("小");
                break;
            case "1":
                fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_middle_text_size));
                fontSizeText.setText("中");
                break;
            case "2":
                fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                fontSizeText.setText("大");
                break;
            case "3":
                fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                fontSizeText.setText("特大");
                break;
            default:
                fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_middle_text_size));
                fontSizeText.setText("中");
                break;
        }
        // The switch is set from the stored flag, with false when the key is absent, before the
        // listener is attached. Restoring it therefore mirrors the preference rather than changing
        // it.
        if (PrefsUtil.getBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.saveGprsKey, false)) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        // Each toggle writes the new state straight to the same key, so the preference always
        // follows the switch.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsUtil.putBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.saveGprsKey, true);
                } else {
                    PrefsUtil.putBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.saveGprsKey, false);
                }
            }
        });
        // `initView` runs on every resume, so these listeners are set again each time; each `set`
        // call replaces the previous listener.
        fontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FontActivity.class);
                startActivity(intent);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the check starts and is handed to `UpdateChecker`
                // together with the `true` flag. It was created in `onCreateView`, so it exists
                // before this row can be tapped.
                progressDialog.show();
                UpdateChecker.checkUpdate(getActivity(), true, progressDialog);
            }
        });

        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The message is a fixed prefix, then "V", then the version name from
                // `AppVersionUtil`. For version name "2.1" it reads "…V2.1".
                builder.setMessage("当前版本:V" + AppVersionUtil.getVersionName(getContext()));
                builder.setTitle("提示");
                // The single button only dismisses the dialog and changes no state.
                builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                dialoginterface.dismiss();
                            }
                        }
                );
                builder.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view and the dialog are set up here; binding is left to `onResume` so that it
        // repeats on every return to this screen.
        rootView = View.inflate(getActivity(), R.layout.fragment_setting, null);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("检查更新中...");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling `super.onResume` first follows the fragment lifecycle contract, then the views
        // and preferences are re-read.
        initView();
    }
}
