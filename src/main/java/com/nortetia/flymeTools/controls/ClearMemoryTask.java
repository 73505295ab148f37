package com.nortetia.flymeTools.controls;

import android.os.AsyncTask;

import java.util.Date;

final class ClearMemoryTask extends AsyncTask {
    final ClearMemoryButton view;

    ClearMemoryTask(ClearMemoryButton view) {
        this.view = view;
    }

    protected final Object doInBackground(Object[] objects) {
        return this.performClear();
    }

    /**
     * Keeps the spinner going for at least one second, e.g. a clear that takes 300 ms sleeps
     * another 700 ms before the animation stops.
     */
    private String performClear() {
        long begin = new Date().getTime();
        view.clearMemory();
        long end = new Date().getTime();
        long diff = end - begin;
        if (diff < 1000) {
            try {
                Thread.sleep(1000 - diff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.publishProgress(100);
        return null;
    }

    /**
     * Runs on the UI thread and resets the flag under the button's lock, so the next click can
     * start a new clear, then tells the listener that the clear has ended.
     */
    protected final void onProgressUpdate(Object[] values) {
        synchronized (view) {
            view.clearAnimation();
            view.animating = false;
        }
        if (view.listener != null)
            view.listener.clearEnd();
    }
}
