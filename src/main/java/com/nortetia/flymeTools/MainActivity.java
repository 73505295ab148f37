/*
 * Sets up the launcher screen: wires the install button, starts InitTask, binds the App Store
 * licence service, and, when ActivationUtil finds no Xposed framework, offers a dialog whose
 * positive button goes to MarketClickListener. The static fields are state that other classes
 * read, such as the package name, the data path prefix, whether the module hooked this process,
 * and the licence result. Each of the three menu commands waits behind a yes/no dialog, and its
 * listener receives this activity.
 */
package com.nortetia.flymeTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.meizu.mstore.license.ILicensingService;
import com.nortetia.xposed.utils.ActivationUtil;

import java.io.File;
import java.util.List;

/**
 * The launcher screen: the licence state, the links to the settings screens and the app's
 * commands.
 */
public class MainActivity extends Activity {
	public static final String PACKAGE_NAME = "com.nortetia.flymeTools";
	/**
	 * Starts as PACKAGE_NAME but is public and not final, so it can be reassigned; PACKAGE_NAME
	 * keeps the original value.
	 */
	public static String packageName = PACKAGE_NAME;
	/** The data folders of a package lie under <root>/data/<package>. */
	public static String dataPath = "data/";
	public static String dataDirPrefix = dataPath;
	/** Set by the module's hook in this app's process when the module is active. */
	public static boolean isActivation = false;
	/**
	 * Static so the licence result outlives this activity instance; licensed starts false, so the
	 * licensed state must be set explicitly.
	 */
	static int licenseCode;
	static int licenseType;
	static boolean licensed = false;

	TextView licenseStatusView;
	ILicensingService licensingService;
	Parcel licenseParcel;
	ServiceConnection licenseConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		licenseStatusView = (TextView) findViewById(R.id.license_text);
		findViewById(R.id.start_install).setOnClickListener(new StartInstallClickListener(this));
		new InitTask(this).execute();
		// The App Store's licence service answers in LicenseServiceConnection.
		licenseConnection = new LicenseServiceConnection(this);
		// The action is the interface name and the intent is pinned to the App Store package,
		// because a service intent must name its package on newer Android; BIND_AUTO_CREATE starts
		// the service if it is not running.
		bindService(new Intent(ILicensingService.class.getName()).setPackage("com.meizu.mstore"),
				licenseConnection, BIND_AUTO_CREATE);
		if (!ActivationUtil.isInstall(this)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.xposed_missing)
					.setMessage(R.string.xposed_missing_message)
					.setPositiveButton(R.string.ok, new MarketClickListener(this))
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 to 3 are the cases onOptionsItemSelected switches on, so changing an id here means
		// changing its case there.
		menu.add(0, 1, 1, R.string.data_backup);
		menu.add(0, 2, 2, R.string.data_restore);
		menu.add(0, 3, 3, R.string.soft_reboot);
		return true;
	}

	/**
	 * Each command asks first: backup and restore copy the settings files, the reboot restarts
	 * the framework through the root shell.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the listener differs per command: true is passed for restore and false for backup.
		DialogInterface.OnClickListener confirm;
		switch (item.getItemId()) {
			case 1:
				confirm = new BackupRestoreClickListener(this, false);
				break;
			case 2:
				confirm = new BackupRestoreClickListener(this, true);
				break;
			case 3:
				confirm = new ConfirmClickListener(this);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		new AlertDialog.Builder(this)
				.setTitle(item.getTitle())
				.setMessage(R.string.are_you_sure)
				.setPositiveButton(R.string.yes, confirm)
				.setNegativeButton(R.string.no, null)
				.show();
		// True marks the item handled; the command itself runs later, and only when yes is tapped.
		return true;
	}

	/**
	 * The paid features stay closed: the licence state stays shown.
	 */
	void onLicenseInvalid() {
		// Only makes the status view visible; no licence field is changed.
		licenseStatusView.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Adds every regular file under dir, in all its subfolders, to files.
	 */
	void collectFiles(File dir, List<File> files) {
		// listFiles returns null when dir is not a directory or cannot be read, so such a folder
		// adds nothing instead of throwing.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Depth-first, in the unsorted order listFiles gives; entries that are neither folders
			// nor regular files are skipped.
			if (child.isDirectory()) {
				collectFiles(child, files);
			} else if (child.isFile()) {
				files.add(child);
			}
		}
	}
}
