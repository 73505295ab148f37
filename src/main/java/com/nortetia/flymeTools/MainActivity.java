package com.nortetia.flymeTools;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import com.meizu.mstore.license.ILicensingService;

import java.io.File;
import java.util.List;

/**
 * The launcher screen: the licence state, the links to the settings screens and the app's
 * commands.
 */
public class MainActivity extends Activity {
	public static final String PACKAGE_NAME = "com.nortetia.flymeTools";
	public static String packageName = PACKAGE_NAME;
	/** The data folders of a package lie under <root>/data/<package>. */
	public static String dataPath = "data/";
	public static String dataDirPrefix = dataPath;
	/** Set by the module's hook in this app's process when the module is active. */
	public static boolean isActivation = false;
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
	}

	/**
	 * The paid features stay closed: the licence state stays shown.
	 */
	void onLicenseInvalid() {
		licenseStatusView.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Adds every regular file under dir, in all its subfolders, to files.
	 */
	void collectFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collectFiles(child, files);
			} else if (child.isFile()) {
				files.add(child);
			}
		}
	}
}
