/*
 * Holds two static arrays of attribute resource IDs: three smart bar attributes and four color
 * attributes.
 */
package com.nortetia.flymeTools;

public final class ThemeAttrs {
	public static final int[] smartBarAttrs = {
		R.attr.smartbar_type, R.attr.active_right_action, R.attr.active_left_action
	};
	public static final int[] colorAttrs = {
		R.attr.smartbar_color, R.attr.default_theme_color, R.attr.translucent_color, R.attr.default_theme_translucent_color
	};
}
