/*
 * Layout-inflation callback for a SystemUI layout. It can insert a volume panel into the
 * notification header and set a themed background on the inflated root. The constructor arguments
 * decide which of the two steps run. Each step has its own catch, so a failure in one still lets
 * the other run.
 */
package com.nortetia.xposed.resourceHook;

import android.content.res.Resources;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.controls.DualBitmapDrawable;
import com.nortetia.flymeTools.controls.VolumeAdjustPanel;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

public class NotificationInflated extends XC_LayoutInflated {
    private Resources mResources;
    public static String PACKAGE_NAME = SystemUIResource.PACKAGE_NAME;

    /**
     * Overwritten by the constructor. A value of 0 or less turns the background step off.
     */
    private int mAlpha = 100;
    private boolean mAddVolume = false;

    public NotificationInflated(Resources resources, boolean addVolume, int alpha) {
        mAlpha = alpha;
        mAddVolume = addVolume;
        mResources = resources;
    }

    @Override
    public void handleLayoutInflated(LayoutInflatedParam liparam) {
        View root = liparam.view;

        if (mAddVolume) {
            try {
                // adjust layout
                VolumeAdjustPanel panel = new VolumeAdjustPanel(root.getContext(), mResources);
                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                panel.setLayoutParams(lp);

                // If the layout has no view with this name, headerDivider is null and the
                // getParent call throws, which the catch below logs.
                int notification_header_divider = liparam.res.getIdentifier("notification_header_divider", "id",
                        PACKAGE_NAME);

                View headerDivider = root.findViewById(notification_header_divider);

                ViewGroup notification_header = (ViewGroup) headerDivider.getParent();
                // Index childCount - 1 puts the panel just before the header's last child.
                notification_header.addView(panel, notification_header.getChildCount() - 1);
            } catch (Throwable t) {
                t.printStackTrace();
                XposedBridge.log(t);
            }
        }

        if (mAlpha > 0) {
            try {
                DualBitmapDrawable background = ThemeFiles.loadNotificationBackground(root.getContext().getResources());
                // Without a theme background the existing one stays.
                if (background != null) {
                    background.setTileMode(Shader.TileMode.CLAMP);
                    background.setAlpha(mAlpha);
                    root.setBackground(background);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
