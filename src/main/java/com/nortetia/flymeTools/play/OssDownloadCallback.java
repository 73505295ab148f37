/*
 * Completion callback for OssManager.asyncDownload that reads the whole object into memory and
 * hands it to the listener as a string. The body is decoded with the object's content encoding, or
 * utf-8 when none is given. Read and decode errors go to onError.
 */
package com.nortetia.flymeTools.play;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.nortetia.util2.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class OssDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {

    final OssManager manager;

    final OssTransferListener callback;

    OssDownloadCallback(OssManager manager, OssTransferListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Only the client-side exception is forwarded; the service exception is not passed on.
        this.callback.onError(clientException);
    }

    @Override
    public final void onSuccess(GetObjectRequest request, GetObjectResult result) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        InputStream inputStream = result.getObjectContent();

        byte[] buffer = new byte[2048];

        int len;

        try {
            // Copies up to 2048 bytes at a time until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            String encoding = result.getMetadata().getContentEncoding();

            // An object with no content encoding in its metadata is decoded as utf-8.
            if (!StringUtils.isNotEmpty(encoding)) {
                encoding = "utf-8";
            }
            String content = outputStream.toString(encoding);
            this.callback.onResult(content);
            // 使用完成后关闭流
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            this.callback.onError(e);
            e.printStackTrace();
        }

    }
}
