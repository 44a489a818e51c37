package cn.jalmenia.dgdj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/**
 * 检查更新: asks the server for the newest version (getAppVersionInfo.action, info{versionName,
 * downloadUrl, content}) and offers the download when it is newer than the installed one.
 */
public class UpdateChecker {

    /**
     * @param showLatest also tell the user when no update is found or the check failed
     * @param progressDialog shown by the caller, dismissed when the answer arrives
     */
    public static void checkUpdate(final Activity activity, final boolean showLatest, final ProgressDialog progressDialog) {
        ApiClient.getInstance().loadAppVersion(activity, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                progressDialog.dismiss();
                JsonWrapper json = JsonWrapper.parse(data);
                JsonWrapper info = json.getObject("info");
                if (!json.getString("result").equals("0")) {
                    if (showLatest) {
                        ToastUtil.show(activity, json.getString("msg"));
                    }
                } else if (isNewer(info.getString("versionName"), AppVersionUtil.getVersionName(activity))) {
                    offer(activity, info);
                } else if (showLatest) {
                    ToastUtil.show(activity, "当前已是最新版本");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                if (showLatest) {
                    ToastUtil.show(activity, "检查更新失败，请重试");
                }
            }
        });
    }

    private static void offer(final Activity activity, JsonWrapper info) {
        final String downloadUrl = info.getString("downloadUrl");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + info.getString("versionName"))
                .setMessage(info.getString("content"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Compares dotted version numbers part by part, e.g. "1.10" is newer than "1.9"; a missing
     * part counts as 0 and a part that is not a number as 0.
     */
    static boolean isNewer(String server, String installed) {
        String[] a = server.split("\\.");
        String[] b = installed == null ? new String[0] : installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
