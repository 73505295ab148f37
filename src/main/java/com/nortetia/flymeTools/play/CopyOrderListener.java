/*
 * Copies the activity's accountKey to the clipboard as plain text when a view is clicked, then
 * shows a long toast saying the data was copied.
 */
package com.nortetia.flymeTools.play;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class CopyOrderListener implements View.OnClickListener {
    final AliPlayActivity activity;

    CopyOrderListener(AliPlayActivity aliPlayActivity) {
        this.activity = aliPlayActivity;
    }

    @Override
    public final void onClick(View view) {
        ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText((CharSequence) null, this.activity.accountKey));
        Toast.makeText(this.activity, "复制数据成功", Toast.LENGTH_LONG).show();
    }
}
