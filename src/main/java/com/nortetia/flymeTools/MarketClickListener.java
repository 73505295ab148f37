/*
 * Dialog button handler that opens the market page for the package named by
 * ActivationUtil.XPOSED_PACKAGE_NAME.
 */
package com.nortetia.flymeTools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nortetia.xposed.utils.ActivationUtil;

import java.util.List;

final class MarketClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MarketClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Context context = this.activity;
		Uri uri = Uri.parse("market://details?id=" + ActivationUtil.XPOSED_PACKAGE_NAME);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(goToMarket,
				PackageManager.GET_INTENT_FILTERS);
		// The activities that can handle the market: URI are looked up first; when there are none,
		// nothing happens, so startActivity is never called without a handler to receive it.
		boolean noMarket = !(list != null && list.size() > 0);
		if (!noMarket) {
			context.startActivity(goToMarket);
		}
	}
}
