/*
 * Click listener that answers every click by calling openActivity on the ActivityLinkItem given at
 * construction.
 */
package com.nortetia.flymeTools.controls;

import android.view.View;

final class LinkItemClickListener implements View.OnClickListener{
	final ActivityLinkItem item;

	LinkItemClickListener(ActivityLinkItem s) {
		this.item = s;
	}

	@Override
	public final void onClick(View v) {
		item.openActivity();
	}

}
