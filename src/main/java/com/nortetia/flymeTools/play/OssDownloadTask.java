/*
 * Background download of one OSS object to a local file, started by OssManager.downloadAsync with
 * bucket, object key and target path as its three parameters. doInBackground streams the object
 * into a .tmp sibling, reports progress after each chunk, and renames the file onto the target
 * when done. Progress, result and error all travel through publishProgress as an action code
 * followed by data. onProgressUpdate turns them into OssTransferListener calls on the UI thread.
 */
package com.nortetia.flymeTools.play;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class OssDownloadTask extends AsyncTask<String, Object, Boolean> {

    final OssManager manager;
    final OssTransferListener callback;

    OssDownloadTask(OssManager manager, OssTransferListener callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        return downloadObject(params);
    }

    @Override
    protected final void onProgressUpdate(Object... progress) {

        // Action codes: 0 carries bytes so far and total length, 1 carries the finished File, and
        // -1 carries the request and then the exception at index 2.
        final int action =(Integer)progress[0];

        switch (action){
            case 0:
                // The counts arrive as Long; for example, 1024 of 4096 bytes gives 0.25.
                callback.onProgress(1.0f * ((Long)progress[1]) / ((Long)progress[2]));
                break;
            case 1:
                callback.onResult((File) progress[1]);
                break;
            case -1:
                callback.onError((Exception) progress[2]);
                break;
        }

    }

    private Boolean downloadObject(String... params) {


        GetObjectRequest request = new GetObjectRequest(params[0], params[1]);

        // An existing target is deleted up front, so a failed download leaves no stale copy at the
        // final path.
        File progressFile = new File(params[2]);

        if (progressFile.exists()) {
            progressFile.delete();
        }

        // 先下载到临时文件，完成后再重命名
        progressFile = new File(params[2] + ".tmp");

        try {
            GetObjectResult result = manager.ossClient.getObject(request);

            long length = result.getContentLength();

            // Parent directories are created for the temporary file, which shares the target's
            // folder.
            if(!progressFile.getParentFile().exists()) progressFile.getParentFile().mkdirs();
            try {
                FileOutputStream outputStream = new FileOutputStream(progressFile);
                InputStream inputStream = result.getObjectContent();
                try {
                    long bytesSoFar=0;
                    byte[] buffer = new byte[2048];
                    int actuallyRead;
                    while ((actuallyRead = inputStream.read(buffer)) != -1) {
                        bytesSoFar += actuallyRead;
                        outputStream.write(buffer, 0, actuallyRead);
                        // The int 0 and the two longs box to Integer and Long, which matches the
                        // casts in onProgressUpdate.
                        publishProgress(0, bytesSoFar, length);
                    }
                    inputStream.close();
                    outputStream.close();

                    // The result is published only when the rename succeeds; if it fails, neither
                    // a result nor an error is reported.
                    if (progressFile.renameTo(new File(params[2]))) {

                        publishProgress(1, new File(params[2]));

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    progressFile.delete();
                    publishProgress(-1, request, e);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                progressFile.delete();
                publishProgress(-1, request, e);
            }
            // true means the object request succeeded, even when writing the file then failed and
            // an error was published.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            progressFile.delete();
            publishProgress(-1, request, e);
            // false follows a failure of getObject or any other exception outside the inner
            // handlers.
            return false;
        }

    }

}
