/*
 * Runs start-up work on a background thread while a progress dialog that cannot be cancelled is on
 * screen. The work applies ThemeFiles.setPermissionsRecursive to four folders under the data
 * directory, may point RootShell at a private busybox, and then checks activation through
 * ActivationUtil. Progress goes out through publishProgress as one-element Integer arrays.
 * onProgressUpdate runs on the UI thread: it moves the bar, closes the dialog once a value reaches
 * 100 or more, and shows the must-activate toast for the value 1000. The dialog is built and shown
 * in the constructor, so the task is created on the UI thread before execute.
 */
package com.nortetia.flymeTools;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.RootShell;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.ActivationUtil;

import java.io.File;

final class InitTask extends AsyncTask {

    final MainActivity activity;
    /**
     * Created in the constructor and touched afterwards only from onProgressUpdate, which runs on
     * the UI thread.
     */
    private ProgressDialog progressDialog;

    public InitTask(MainActivity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 标题
        progressDialog.setTitle("初始化");
        // 设置ProgressDialog 提示信息
        progressDialog.setMessage("请等待.....");
        // 设置ProgressDialog 标题图标
        progressDialog.setIcon(R.drawable.ic_backup);
        // 设置ProgressDialog 的进度条是否不明确
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(true);
        // 设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(false);
        // 让ProgressDialog显示
        progressDialog.show();
    }

    /**
     * Always returns "0". Errors in the permission or busybox steps are caught and printed, so the
     * activation check still runs. A full run publishes 10, 20, 30, 40 and 60, then 100 if
     * activated, or 1000 if not activated or if the check throws.
     */
    private String initialize() {
        try {
            //init permissions
            ThemeFiles.setPermissionsRecursive(new File(Environment.getDataDirectory(), MainActivity.dataPath + ThemeFiles.appDir + "/" + PreferenceKeys.SHARED_PREFS_DIR));
            // Each folder is built under Environment.getDataDirectory() from
            // MainActivity.dataPath, ThemeFiles.appDir and a PreferenceKeys folder name. If one
            // call throws, the rest of this try block is skipped, including the busybox setup and
            // the 60 step.
            publishProgress(new Integer[]{10});
            ThemeFiles.setPermissionsRecursive(new File(Environment.getDataDirectory(), MainActivity.dataPath + ThemeFiles.appDir + "/" + PreferenceKeys.APPS_PREFS_DIR));
            publishProgress(new Integer[]{20});
            ThemeFiles.setPermissionsRecursive(new File(Environment.getDataDirectory(), MainActivity.dataPath + ThemeFiles.appDir + "/" + PreferenceKeys.FILES_DIR));
            publishProgress(new Integer[]{30});
            ThemeFiles.setPermissionsRecursive(new File(Environment.getDataDirectory(), MainActivity.dataPath + ThemeFiles.appDir + "/" + PreferenceKeys.APP_FONTS_DIR));
            publishProgress(new Integer[]{40});

            // A busybox in /system/bin is used as it is. Otherwise a private copy in the app's
            // "bin" folder is used, filled once from the app's own data folder at
            // data/<package>/files/busybox, which no other app can write.
            if (!(new File("/system/bin/busybox").exists())) {
                File busybox = new File(activity.getDir("bin", ThemeFiles.prefsMode), "busybox");
                if (!busybox.exists()) {
                    File dataBusybox = new File(Environment.getDataDirectory(),
                            "data/" + MainActivity.packageName
                                    + "/files/busybox");
                    if (dataBusybox.exists() && !busybox.exists()) {
                        ThemeFiles.copyFile(dataBusybox, busybox);
                    }
                }

                // RootShell is redirected only when the copy exists and setExecutable(true, false)
                // succeeds. That call grants execute to every user, not only the owner. Otherwise
                // RootShell keeps its current shell path.
                if (busybox.exists() && busybox.setExecutable(true, false)) {
                    RootShell.setShellPath(busybox);
                }
            }
            publishProgress(new Integer[]{60});
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // An exception here is handled like a failed activation: the value 1000 is published
            // in both cases.
            if (ActivationUtil.isActivation(activity, true)) {
                publishProgress(new Integer[]{100});
            } else {
                // 1000 closes the dialog, because it is at least 100, and also triggers the
                // activation toast.
                publishProgress(new Integer[]{1000});
            }
        } catch (Throwable e) {
            publishProgress(new Integer[]{1000});
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a background thread. onPostExecute is not overridden, so the returned "0" is
        // never read here.
        return initialize();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // initialize passes a new Integer[] as the only argument to the raw varargs
        // publishProgress. values is therefore that same Integer[] array, which is why the cast
        // holds.
        Integer[] progress = (Integer[]) values;
        progressDialog.setProgress(progress[0]);
        if (progress[0] >= 100) {
            // Only the last published value is 100 or more, so the dialog closes once, right after
            // the activation check.
            progressDialog.cancel();
        }

        if (progress[0] == 1000) {
            Toast.makeText(activity, R.string.must_activation, Toast.LENGTH_LONG).show();
        }
    }

}
