/*
 * A title-less volume-overlay dialog anchored at the top center of the screen, at the y offset
 * given by setLocation. It holds a white VolumeAdjustPanel that is 90% as wide as the screen's
 * shorter side. onCreate reads the position only once, so setLocation must be called before the
 * dialog is first shown. Touching outside the dialog closes it.
 */
package com.nortetia.flymeTools.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class VolumeDialog extends Dialog {
    /**
     * Only index 1 (the y offset) is used. It defaults to 0, so without setLocation the dialog
     * sits at the top edge.
     */
    private int[] location = new int[2];
    private Resources resources;

    public VolumeDialog(Context context, Resources remoteResources) {
        super(context);
        this.resources = remoteResources;
    }

    public final void setLocation(int[] location) {
        if (location != null) {
            this.location = location;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.getAttributes().y = this.location[1];
        window.setType(WindowManager.LayoutParams.TYPE_VOLUME_OVERLAY);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // requestFeature has to run before setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Sets ALT_FOCUSABLE_IM and clears NOT_FOCUSABLE, since both bits are in the mask.
        window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        VolumeAdjustPanel panel = new VolumeAdjustPanel(getContext(), resources, false);
        panel.setBackgroundColor(Color.WHITE);
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // Uses the shorter side so the width is the same in both orientations; e.g. 1080×1920
        // gives 972 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            widthPixels = displayMetrics.heightPixels;
        }
        setContentView(panel, new ViewGroup.LayoutParams((int) (0.9F * widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }
}
