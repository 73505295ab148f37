/*
 * Rearranges and restyles the SystemUI status bar each time its layout is inflated, using values
 * read from the SharedPreferences passed to the constructor. handleLayoutInflated first reads and
 * clamps a few settings into fields. It then either wraps the children of status_bar_contents in
 * weighted containers or groups the clock with the status title. Finally it runs a fixed sequence
 * of helpers that move, resize, restyle or hide views looked up by resource name. Several helpers
 * reach into children 2, 3 and 4 of status_bar_contents as adjustmentLayout leaves them, so the
 * call order matters. Helpers wrapped in try/catch print and swallow any Throwable, while the
 * unwrapped ones let it reach the hook.
 */
package com.nortetia.xposed.resourceHook;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.utils.LayoutUtils;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.util.Set;

public class StatusBarInflated extends XC_LayoutInflated {

	/**
	 * Package whose resources are searched by name in every getIdentifier lookup below.
	 */
	public static String PACKAGE_NAME = SystemUIResource.PACKAGE_NAME;

	private SharedPreferences mSharedPreferences;
	/**
	 * Selects the suffixed status_title id and the status_label1..3 views in place of plain
	 * status_title.
	 */
	private boolean mDoubleSim;
	/**
	 * Set in handleLayoutInflated and read by changeFontSize(TextView, float).
	 */
	private boolean includeFontPadding;
	/**
	 * Suffix that getExtViewName appends to form dual-SIM view ids.
	 */
	private String mExtName;
	/**
	 * Scale factor for label text, set in handleLayoutInflated before changeFontSize reads it.
	 */
	private float smallFontPercent;

	public StatusBarInflated(SharedPreferences sharedPreferences, boolean doubleSim, String extName) {
		this.mSharedPreferences = sharedPreferences;
		this.mDoubleSim = doubleSim;
		mExtName = extName;
	}

	/**
	 * With an extName of "ext", "status_title" becomes "status_title_ext".
	 */
	protected String getExtViewName(String name) {
		return name + "_" + mExtName;
	}

	@Override
	public void handleLayoutInflated(LayoutInflatedParam liparam) {

		boolean signalClusterLeft = mSharedPreferences.getBoolean(PreferenceKeys.PREF_SIGNAL_CLUSTER_LEFT, false);
		int clockPosition = StringUtils.parseInt(mSharedPreferences.getString(PreferenceKeys.PREF_STATUS_BAR_CLOCK_POSITION, "0"), 0);
		int hideWhichStatusLabel = StringUtils.parseInt(mSharedPreferences.getString(PreferenceKeys.PREF_HIDE_SIM_CARD_ICONS, null), -1);
		// The stored integer percent is divided by 100f and then clamped to 0.5..1: 80 gives 0.8,
		// 150 is cut to 1, and 30 is raised to 0.5.
		smallFontPercent = mSharedPreferences.getInt(PreferenceKeys.PREF_SMALL_FONT_PERCENT, 100) / 100f;
		smallFontPercent = smallFontPercent > 1f ? 1f : smallFontPercent;
		smallFontPercent = smallFontPercent < 0.5f ? 0.5f : smallFontPercent;
		includeFontPadding = mSharedPreferences.getBoolean(PreferenceKeys.PREF_STATUS_BAR_INCLUDE_FONT_PADDING, true);

		// Any value outside -1..2 becomes -1, meaning no label is hidden; 0..2 later select
		// status_label1..3.
		if (hideWhichStatusLabel < -1) hideWhichStatusLabel = -1;
		if (hideWhichStatusLabel > 2) hideWhichStatusLabel = -1;// 校验数据合法性

		// adjustmentLayout must run first, because setNotificationIconRight with true adds into
		// child 4 of status_bar_contents, which adjustmentLayout builds.
		if (signalClusterLeft || clockPosition != 0) {
			// 只要设置了信号簇居左或调整了时钟位置都需要调整
			adjustmentLayout(liparam);
			setNotificationIconRight(mSharedPreferences, liparam, true);
		} else {
			setNotificationIconRight(mSharedPreferences, liparam, false);

			// 若设置了运营商名称且信号簇和时钟都未调整,则把时钟和运营商名称放在同一个布局
			if (!mSharedPreferences.getString(PreferenceKeys.PREF_STATUS_BAR_OPERATORS_STATE, "0").equals("0")) {
				// Both lookups must succeed, or the grouping is skipped and the layout stays as
				// inflated.
				View clock = liparam.view.findViewById(liparam.res.getIdentifier("clock", "id", PACKAGE_NAME));
				View statusTitle = liparam.view.findViewById(liparam.res.getIdentifier(mDoubleSim ? getExtViewName("status_title")
						: "status_title", "id", PACKAGE_NAME));
				if (clock != null && statusTitle != null) {
					LinearLayout.LayoutParams statusCfg = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// New horizontal container, full height and wrap width, that takes the clock's
					// place at index 0 of the clock's parent.
					LinearLayout parent = new LinearLayout(clock.getContext());
					parent.setLayoutParams(statusCfg);

					// clock和statusTitle添加到同一个布局统一显示
					ViewGroup parentV = (ViewGroup) clock.getParent();
					// Each view is detached before addView, since a view that still has a parent
					// cannot be added elsewhere.
					parentV.removeView(clock);
					parent.addView(clock);
					parentV.removeView(statusTitle);
					parent.addView(statusTitle);
					parentV.addView(parent, 0);
				}
			}
		}

		// The helpers run in a fixed order: reduceIconPadding reads the battery-percent-left
		// preference before batteryPercentChange acts on it, and setClockPosition runs before
		// setSignalClusterLeft, which inserts ahead of it at index 0 of child 2.
		reduceIconPadding(mSharedPreferences, liparam);// 状态栏图标左右间距缩小
		reducePadding(mSharedPreferences, liparam);
		setClockPosition(mSharedPreferences, liparam);
		addBackButton(mSharedPreferences, liparam);
		addHomeButton(mSharedPreferences, liparam);
		changeFontSize(liparam);
		hideSystemIcon(mSharedPreferences, liparam);
		setSignalClusterLeft(mSharedPreferences, liparam);
		batteryPercentChange(mSharedPreferences, liparam);
		hideBatteryIcon(mSharedPreferences, liparam);
		setLabelFontStyle(mSharedPreferences, liparam);

		// The label index is only used in dual-SIM mode; adding 1 maps 0 to status_label1 and 2 to
		// status_label3.
		if (hideWhichStatusLabel != -1 && mDoubleSim) {
			hideStatusLabel(liparam, hideWhichStatusLabel + 1);
		}
	}

	/**
	 * 调整布局
	 */
	private void adjustmentLayout(LayoutInflatedParam liparam) {
		// With three or fewer children nothing changes. Otherwise children 2 and 3 are each
		// wrapped in a weight-20, zero-width container, and an empty zero-weight centered
		// container sits between them, so the two wrappers split the remaining width equally.
		ViewGroup statusBarContents = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
				"status_bar_contents", "id", PACKAGE_NAME));
		if (statusBarContents == null) return;
		int index = statusBarContents.getChildCount();
		if (index <= 3) return;

		// 插入一个空容器
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout tempParent1 = new LinearLayout(statusBarContents.getContext());
		tempParent1.setLayoutParams(layoutParams);
		// The empty container goes in at index 3, pushing the original child 3 to index 4.
		statusBarContents.addView(tempParent1, 3);

		// 将原来的信号簇嵌套到可以设置宽度的新容器
		tempParent1 = new LinearLayout(statusBarContents.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 20;
		layoutParams.width = 0;
		layoutParams.gravity = Gravity.START;
		tempParent1.setLayoutParams(layoutParams);
		tempParent1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// The original child 2 is rewrapped at the same index, so its left-aligned wrapper becomes
		// the left region that later helpers fill.
		View child = statusBarContents.getChildAt(2);
		statusBarContents.removeView(child);
		tempParent1.addView(child);
		statusBarContents.addView(tempParent1, 2);

		// 设置原来的中间容器居中
		child = statusBarContents.getChildAt(3);
		layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
		layoutParams.weight = 0;
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		child.setLayoutParams(layoutParams);
		((LinearLayout) child).setGravity(Gravity.CENTER);

		// 将原来图标和按钮嵌套到可以设置宽度的新容器
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout tempParent2 = new LinearLayout(statusBarContents.getContext());
		layoutParams.weight = 20;
		layoutParams.width = 0;
		layoutParams.gravity = Gravity.END;
		tempParent2.setLayoutParams(layoutParams);
		tempParent2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		// The original child 3 is moved into a right-aligned wrapper that is appended last; this
		// is index 4 when status_bar_contents started with exactly four children.
		child = statusBarContents.getChildAt(4);
		statusBarContents.removeView(child);
		tempParent2.addView(child);
		statusBarContents.addView(tempParent2);
	}

	/**
	 * Every target label gets the scaled battery_percent size in pixels; for example, 36px at 0.8
	 * gives 28.8px. If any lookup fails, the catch stops the remaining resizes.
	 */
	private void changeFontSize(LayoutInflatedParam liparam) {
		try {
			// A factor of exactly 1 leaves every label untouched.
			if (smallFontPercent == 1f) return;
			View batteryPercent = liparam.view.findViewById(liparam.res.getIdentifier("battery_percent",
					"id", PACKAGE_NAME));
			float originSize = ((TextView) batteryPercent).getTextSize();
			float newSize = originSize * smallFontPercent;

			String[] viewNames = { "battery_percent", "clock", "rate" };
			for (String s : viewNames) {
				changeFontSize(liparam, s, newSize);
			}

			if (mDoubleSim) {
				ViewGroup group = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(getExtViewName("status_title"),
						"id", PACKAGE_NAME));
				// In dual-SIM mode, the suffixed status title is a container, and only its direct
				// TextView children are resized.
				int count = group.getChildCount();
				for (int n = 0; n < count; n++) {
					View tv = group.getChildAt(n);
					if (tv instanceof TextView) changeFontSize((TextView) tv, newSize);
				}
			} else changeFontSize(liparam, "status_title", newSize);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the size in pixels and zeroes the vertical padding. It also centers the text vertically
	 * and stretches the height to the parent, so smaller text stays centered in the bar.
	 */
	private void changeFontSize(TextView tv, float newSize) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
		ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(tv.getPaddingLeft(), 0, tv.getPaddingRight(), 0);
		tv.setIncludeFontPadding(includeFontPadding);
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		tv.setLayoutParams(layoutParams);
	}

	private void changeFontSize(LayoutInflatedParam liparam, String idName, float newSize) {
		TextView tv = (TextView) liparam.view.findViewById(liparam.res.getIdentifier(idName, "id", PACKAGE_NAME));
		changeFontSize(tv, newSize);
	}

	/**
	 * The signal cluster moves to the front of child 2, the left wrapper. The status title and
	 * then wifi_combo are appended inside it, so the cluster reads as signal icons, then title,
	 * then wifi.
	 */
	private void setSignalClusterLeft(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			if (!prefs.getBoolean(PreferenceKeys.PREF_SIGNAL_CLUSTER_LEFT, false)) return;
			ViewGroup statusBarContents = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
					"status_bar_contents", "id", PACKAGE_NAME));
			// 移动信号簇到左边
			View signalCluster = liparam.view.findViewById(liparam.res.getIdentifier("signal_cluster", "id",
					PACKAGE_NAME));
			((ViewGroup) signalCluster.getParent()).removeView(signalCluster);
			((ViewGroup) statusBarContents.getChildAt(2)).addView(signalCluster, 0);

			// 设置运行商名称与信号簇同时居左
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// A LayoutParams object created above is used here; each branch adds only one view
			// with it.
			if (mDoubleSim) {
				View child = liparam.view.findViewById(liparam.res.getIdentifier(getExtViewName("status_title"),
						"id", PACKAGE_NAME));
				((ViewGroup) child.getParent()).removeView(child);
				((ViewGroup) signalCluster).addView(child, layoutParams);
			} else {
				View child = liparam.view.findViewById(liparam.res.getIdentifier("status_title",
						"id", PACKAGE_NAME));
				((ViewGroup) child.getParent()).removeView(child);
				((ViewGroup) signalCluster).addView(child, layoutParams);
			}

			View wifiCombo = liparam.view.findViewById(liparam.res.getIdentifier("wifi_combo", "id",
					PACKAGE_NAME));
			((ViewGroup) wifiCombo.getParent()).removeView(wifiCombo);
			((ViewGroup) signalCluster).addView(wifiCombo);

			// 网速提示居左
			if (prefs.getBoolean(PreferenceKeys.PREF_CONNECTION_RATE_LEFT, false)) {
				// The rate goes to index 1 of the left wrapper, right after the signal cluster
				// placed at index 0.
				View rate = liparam.view.findViewById(liparam.res.getIdentifier("connection_rate", "id",
						PACKAGE_NAME));
				((ViewGroup) rate.getParent()).removeView(rate);
				((ViewGroup) statusBarContents.getChildAt(2)).addView(rate, 1);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each set entry is parsed as an index into iconNames; for example, {"1","3"} hides
	 * app_ongoing_icon and notificationIcons. Entries that do not parse to 0..3 are skipped.
	 */
	private void hideSystemIcon(SharedPreferences prefs, LayoutInflatedParam liparam) {
		Set<String> iconsInfo = prefs.getStringSet(PreferenceKeys.PREF_STATUS_BAR_HIDE_NOTIFICATION_ICONS, null);
		if (iconsInfo != null && iconsInfo.size() > 0) {
			String[] iconNames = new String[] { "moreIcon", "app_ongoing_icon", "app_notification_icon",
					"notificationIcons" };
			int index;
			for (String info : iconsInfo) {
				index = StringUtils.parseInt(info, -1);
				if (index >= 0 && index < 4) {
					LayoutUtils.hideIcon(liparam, iconNames[index], PACKAGE_NAME);
				}
			}
		}

		if (prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_HIDE_WIFI_OUT_ICON, false)) {
			LayoutUtils.hideIcon(liparam.view.findViewById(liparam.res.getIdentifier("wifi_inout", "id",
					PACKAGE_NAME)));
		}
	}

	// 隐藏指定的状态标签及其后面紧跟的图标
	private void hideStatusLabel(LayoutInflatedParam liparam, int hideWhichStatusLabel) {
		View statusLabel = liparam.view.findViewById(liparam.res.getIdentifier("status_label"
				+ hideWhichStatusLabel, "id", PACKAGE_NAME));
		ViewGroup group = (ViewGroup) statusLabel.getParent();
		View statusIcon = group.getChildAt(group.indexOfChild(statusLabel) + 1);
		LayoutUtils.hideIcon(statusLabel);
		LayoutUtils.hideIcon(statusIcon);
	}

	/**
	 * Preference entries are index strings into viewNames: "0" is clock, "1" status_title, "2"
	 * battery_percent and "3" rate. With bold {"0","2"} and italic {"2"}, clock becomes bold and
	 * battery_percent bold italic.
	 */
	private void setLabelFontStyle(SharedPreferences prefs, LayoutInflatedParam liparam) {
		Set<String> boldLabels = prefs.getStringSet(PreferenceKeys.PREF_STATUS_BAR_BOLD_FONT_LABELS, null);
		Set<String> italicLabels = prefs.getStringSet(PreferenceKeys.PREF_STATUS_BAR_ITALIC_FONT_LABELS, null);

		String[] viewNames = { "clock", "status_title", "battery_percent", "rate" };
		boolean bold, italic;
		for (int index = 0; index < viewNames.length; index++) {
			// Each label has its own try, so a missing view only skips that label.
			try {
				bold = boldLabels != null && boldLabels.contains(index + "");
				italic = italicLabels != null && italicLabels.contains(index + "");
				// In dual-SIM mode, the status_title style goes to status_label1..3 instead.
				if (viewNames[index].equals("status_title") && mDoubleSim) {
					for (int i = 1; i < 4; i++) {
						TextView label = (TextView) liparam.view.findViewById(liparam.res.getIdentifier(
								"status_label" + i, "id", PACKAGE_NAME));
						setLabelFontStyle(label, bold, italic);
					}
				} else {
					TextView label = (TextView) liparam.view.findViewById(liparam.res.getIdentifier(viewNames[index],
							"id", PACKAGE_NAME));
					setLabelFontStyle(label, bold, italic);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void setLabelFontStyle(TextView tv, boolean bold, boolean italic) {
		// When both flags are false the typeface is left as it is, so no style is ever removed.
		if (bold || italic) {
			if (bold && italic) {
				tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
			} else if (bold) {
				tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			} else {
				tv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			}
		}
	}

	private void batteryPercentChange(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_BATTERY_PERCENT_LEFT, false)) return;
			ViewGroup batteryCluster = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
					"battery_cluster", "id", PACKAGE_NAME));
			// Moves the second child of battery_cluster to the front; with two children this swaps
			// them.
			View child = batteryCluster.getChildAt(1);
			batteryCluster.removeView(child);
			batteryCluster.addView(child, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void hideBatteryIcon(SharedPreferences prefs, LayoutInflatedParam liparam) {
		if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_HIDE_BATTERY_ICON, false)) return;
		LayoutUtils.hideIcon(liparam.view.findViewById(liparam.res.getIdentifier("battery", "id",
				PACKAGE_NAME)));
	}

	private void setClockPosition(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			// Same value handleLayoutInflated used to decide on adjustmentLayout, so any nonzero
			// position here runs after the weighted containers exist.
			int clockPosition = StringUtils.parseInt(prefs.getString(PreferenceKeys.PREF_STATUS_BAR_CLOCK_POSITION, "0"), 0);
			if (clockPosition == 0) return;

			ViewGroup statusBarContents = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
					"status_bar_contents", "id", PACKAGE_NAME));
			TextView clock = (TextView) liparam.view.findViewById(liparam.res.getIdentifier("clock", "id",
					PACKAGE_NAME));
			if (clock != null) {
				// Centered mode puts the clock in child 3, the zero-weight centered container.
				if (clockPosition == 1) {// 居中模式
					clock.setPadding(0, 0, 0, 0);
					clock.setGravity(Gravity.CENTER);
					((ViewGroup) clock.getParent()).removeView(clock);
					((ViewGroup) statusBarContents.getChildAt(3)).addView(clock);
					// This reads mSharedPreferences, the same object passed in as prefs. The title
					// moves to the front of the left wrapper only when the signal cluster stays
					// put, because otherwise setSignalClusterLeft later moves the title into the
					// cluster.
					if (!mSharedPreferences.getBoolean(PreferenceKeys.PREF_SIGNAL_CLUSTER_LEFT, false)) {
						if (mDoubleSim) {
							View child = liparam.view.findViewById(liparam.res.getIdentifier(getExtViewName("status_title"),
									"id", PACKAGE_NAME));
							((ViewGroup) child.getParent()).removeView(child);
							((ViewGroup) statusBarContents.getChildAt(2)).addView(child, 0);
						} else {
							TextView statusTitle = (TextView) liparam.view.findViewById(liparam.res.getIdentifier(
									"status_title",
									"id", PACKAGE_NAME));
							((ViewGroup) statusTitle.getParent()).removeView(statusTitle);
							((ViewGroup) statusBarContents.getChildAt(2)).addView(statusTitle, 0);
						}
					}
				} else {// 右侧模式
					((ViewGroup) clock.getParent()).removeView(clock);
					// Any other nonzero position appends the clock to the end of system_icon_area.
					ViewGroup parent = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
							"system_icon_area", "id", PACKAGE_NAME));
					parent.addView(clock);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void reducePadding(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_REDUCE_PADDING, false)) return;
			ViewGroup statusBarContents = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
					"status_bar_contents", "id", PACKAGE_NAME));
			// Left and right padding both become 1dp, while top and bottom keep their values.
			int paddingN = DensityUtils.dpToPx(statusBarContents.getContext(), 1.0f);
			statusBarContents.setPadding(paddingN, statusBarContents.getPaddingTop(), paddingN,
					statusBarContents.getPaddingBottom());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows menu_button full height and 50dp wide with no background. The cast needs the view to
	 * sit in a RelativeLayout.
	 */
	private void addHomeButton(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_RIGHT_MENU, false)) return;
			View view = liparam.view.findViewById(liparam.res.getIdentifier("menu_button", "id", PACKAGE_NAME));
			if (view != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.width = DensityUtils.dpToPx(view.getContext(), 50.0f);
				view.setLayoutParams(layoutParams);
				view.setBackground(null);
				view.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same treatment as addHomeButton, applied to back_button under its own preference.
	 */
	private void addBackButton(SharedPreferences prefs, LayoutInflatedParam liparam) {
		try {
			if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_LEFT_BACK, false)) return;
			View view = liparam.view.findViewById(liparam.res.getIdentifier("back_button", "id", PACKAGE_NAME));
			if (view != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.width = DensityUtils.dpToPx(view.getContext(), 50.0f);
				view.setLayoutParams(layoutParams);
				view.setBackground(null);
				view.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setNotificationIconRight(SharedPreferences prefs, LayoutInflatedParam liparam,
			boolean adjusted) {
		// With the preference on, the icon area is always right-gravity; relocation only happens
		// after adjustmentLayout.
		if (!prefs.getBoolean(PreferenceKeys.PREF_NOTIFICATION_ICON_RIGHT, false)) return;
		LinearLayout notificationIconArea = (LinearLayout) liparam.view.findViewById(liparam.res.getIdentifier(
				"notification_icon_area", "id", PACKAGE_NAME));
		notificationIconArea.setGravity(Gravity.RIGHT);

		if (adjusted) {
			ViewGroup statusBarContents = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier(
					"status_bar_contents", "id", PACKAGE_NAME));
			int count = notificationIconArea.getChildCount();
			View v;
			// 反转通知图标的顺序
			for (int i = 0; i < count - 1; i++) {
				v = notificationIconArea.getChildAt(0);
				notificationIconArea.removeView(v);
				notificationIconArea.addView(v, count - i - 1);
			}
			((ViewGroup) notificationIconArea.getParent()).removeView(notificationIconArea);
			((ViewGroup) statusBarContents.getChildAt(4)).addView(notificationIconArea, 0);
		}
	}

	/**
	 * Halves the horizontal padding with integer division, so 8 becomes 4 and 5 becomes 2. Each id
	 * has its own try, and missing views are skipped.
	 */
	private void reduceIconPadding(SharedPreferences prefs, LayoutInflatedParam liparam) {
		if (!prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_REDUCE_ICON_PADDING, false)) return;
		String[] ids = new String[] { "wifi_combo", "battery", "battery_percent", "status_title" };
		boolean batteryPercentLeft = prefs.getBoolean(PreferenceKeys.PREF_STATUS_BAR_BATTERY_PERCENT_LEFT, false);

		for (String id : ids) {
			try {
				View view = liparam.view.findViewById(liparam.res.getIdentifier(id, "id", PACKAGE_NAME));
				if (view == null) continue;
				// Only the left padding is halved on the item that ends up on the right edge:
				// battery when the percent is moved left, otherwise battery_percent.
				if ((id.equals("battery") && batteryPercentLeft) || (id.equals("battery_percent") && !batteryPercentLeft)) {
					view.setPadding(view.getPaddingLeft() / 2, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				} else {
					view.setPadding(view.getPaddingLeft() / 2, view.getPaddingTop(), view.getPaddingRight() / 2, view.getPaddingBottom());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
