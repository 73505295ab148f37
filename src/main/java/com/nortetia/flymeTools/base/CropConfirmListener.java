/*
 * Handles the crop confirmation by launching an image crop activity for the picked image. It asks
 * for the screen's aspect ratio and a JPEG written to the activity's temp crop file, and the
 * result returns to onActivityResult under request code 2.
 */
package com.nortetia.flymeTools.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

final class CropConfirmListener implements DialogInterface.OnClickListener {
    final BgSettingActivity activity;
    final Uri uri;

    CropConfirmListener(BgSettingActivity activity,Uri uri){
        this.activity=activity;
        this.uri=uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // In landscape mode, width and height are swapped, e.g. metrics of 1080 by 1920 give an
        // aspect of 1920:1080.
        float width = activity.horizontalScreen ? metrics.heightPixels : metrics.widthPixels;
        float height = activity.horizontalScreen ? metrics.widthPixels: metrics.heightPixels;

        int x = (int) width;
        int y = (int) height;

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        intent.putExtra("scale", true);
        // No bitmap comes back in the result; the cropped image is read from the output file
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(activity.cropOutputFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出图片的模式
        intent.putExtra("noFaceDetection", true);

        activity.startActivityForResult(intent, 2);
    }
}
