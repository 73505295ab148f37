/*
 * Copies the app's preference, file and font directories between the data directory and external
 * storage in the background, while a horizontal ProgressDialog shows percent done. The constructor
 * builds and shows the dialog on the calling thread. copyFiles runs in doInBackground and
 * publishes percentages, and onProgressUpdate closes the dialog at 100, or at the 1000 value used
 * for an empty list. Closing goes through cancel, so RestoreCancelListener's success toast appears
 * unless onProgressUpdate has first removed that listener after a failure or an empty copy.
 */
package com.nortetia.flymeTools;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;
import android.os.Environment;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FileCopyTask extends AsyncTask {
	final MainActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set on the worker thread when any file fails and read on the UI thread in onProgressUpdate,
	 * hence volatile; one failed file marks the whole run as failed.
	 */
	private volatile boolean copyFailed;

	public FileCopyTask(MainActivity activityIn , boolean restore) {
		this.activity = activityIn;
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setTitle(restore ? R.string.are_restore_file : R.string.are_backup_file);
		this.progressDialog.setMessage(this.activity.getResources().getString(restore ?  R.string.get_restore_list : R.string.get_backup_list) );
		this.progressDialog.setIcon(R.drawable.ic_backup);
		this.progressDialog.setProgress(0);
		this.progressDialog.setIndeterminate(false);
		// The user cannot cancel, so the cancel listener runs only through progressDialog.cancel
		// in onProgressUpdate.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		this.progressDialog.setOnCancelListener(new RestoreCancelListener(this , this.activity , restore));
	}

	private String copyFiles(String... params) {
		final String packageName = params[0];
		final boolean restore = params[1].equals("1");
		// Restore copies from external storage into the data directory, and backup copies the
		// other way.
		File srcRoot = restore ?
				Environment.getExternalStorageDirectory() :  Environment.getDataDirectory();
		File dstRoot = restore ?  Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
		List<File> fileList = new ArrayList<>();
		String[] dirs = {PreferenceKeys.SHARED_PREFS_DIR , PreferenceKeys.APPS_PREFS_DIR , PreferenceKeys.FILES_DIR , PreferenceKeys.APP_FONTS_DIR};
		for(String dir : dirs) {
			File dstDir = new File(dstRoot , MainActivity.dataDirPrefix + packageName + "/" + dir);
			dstDir.delete();
			File srcDir = new File(srcRoot, MainActivity.dataDirPrefix + packageName + "/" + dir);
			if (srcDir.exists()) {
				this.activity.collectFiles(srcDir, fileList);
			}
		}
		int fileCounts = fileList.size();
		if(fileCounts > 0) {
			for (int i = 0; i < fileCounts; i++) {
				File file = fileList.get(i);
				// The destination keeps the path relative to srcRoot, so <srcRoot>/X/a.xml becomes
				// <dstRoot>/X/a.xml.
				File dstFile = new File(dstRoot, file.getAbsolutePath().replace(srcRoot.getAbsolutePath() + "/", ""));
				try {
					if (!dstFile.getParentFile().exists()) {
						if (restore) {
							ThemeFiles.makeDirsExecutable(dstFile.getParentFile());
						} else {
							dstFile.getParentFile().mkdirs();
						}
					}
					ThemeFiles.copyToFile(new FileInputStream(file), dstFile);
					if (restore) {
						dstFile.setExecutable(true, false);
						dstFile.setReadable(true, false);
						dstFile.setWritable(true, true);
					}
				} catch (IOException e) {
					copyFailed = true;
					e.printStackTrace();
				}
				// Percent after each file: with 3 files this publishes 33, 66 and 100, so the last
				// file always reports exactly 100.
				publishProgress(new Integer[]{((i + 1) * 100) / fileCounts});
			}
		} else {
			// An empty list must still close the dialog, so a value that no percentage can reach
			// is published instead.
			publishProgress(new Integer[]{Integer.valueOf(1000)});
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		return copyFiles((String[]) objects);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer[] intValues = (Integer[]) values;
		progressDialog.setProgress(intValues[0]);
		// 1000 means there was nothing to copy: say so before the dialog closes.
		if (intValues[0] == 1000) {
			Toast.makeText(activity, R.string.no_files_to_copy, Toast.LENGTH_LONG).show();
			progressDialog.setOnCancelListener(null);
		}
		//进度达到100%时关闭对话框; a file that could not be copied is reported instead of success
		if (intValues[0] == 100 && copyFailed) {
			Toast.makeText(activity, R.string.saved_failed, Toast.LENGTH_LONG).show();
			progressDialog.setOnCancelListener(null);
		}
		// The test >= 100 catches both the final percentage and the empty-list value 1000.
		if (intValues[0] >= 100) {
			progressDialog.cancel();
		}
	}
}
