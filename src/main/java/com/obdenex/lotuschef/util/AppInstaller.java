/*
 * Checks for an app update. checkVersion fetches a version reply from the given path and compares
 * its version name with the installed one through isNewer. If the reply is newer, it offers a
 * dialog whose confirm button opens the reply's url; otherwise it shows a toast that the app is
 * current. An unsuccessful reply returns here without a message, and a failed request shows a
 * network toast.
 */
package com.obdenex.lotuschef.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.util.PackageUtils;

/**
 * Asks the server for the latest version and offers its download when it is newer.
 */
public class AppInstaller {

    /**
     * Used for dialogs, toasts and startActivity, so it should be an Activity: an AlertDialog
     * needs a window token, and starting an activity from other contexts needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;

    public AppInstaller(Context context) {
        this.context = context;
    }

    public void checkVersion(String path) {
        HttpClient.get(path, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Final so that the click listener below can read the url when the button is
                // pressed.
                final VersionResponse response = JSONParser.fromJson(responseString, VersionResponse.class);
                if (!response.isSuccess(context)) {
                    return;
                }
                if (isNewer(response.getVersion_name(), PackageUtils.getVersionName(context))) {
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本")
                            .setMessage("最新版本：" + response.getVersion_name() + "，是否更新？")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getUrl())));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares dotted version numbers part by part: "3.0.10" is newer than "3.0.9".
     */
    private static boolean isNewer(String remote, String local) {
        // split takes a regex, so the dot is escaped; a plain "." would match every character.
        String[] a = remote.split("\\."), b = local.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "3.1" and "3.1.0" are equal and the result is false.
            // A part that is not a number throws NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    static class VersionResponse extends BaseResponse {
        String version_name;
        String url;

        public String getVersion_name() {
            return version_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
