/*
 * Process-wide OSS client holder. The first getInstance call decrypts the access key pair from
 * string resources, builds an OSSClient against the configured endpoint and keeps it for later
 * calls. asyncDownload reads an object into a string through OssDownloadCallback, and
 * downloadAsync writes one to a file through OssDownloadTask. upload, doesObjectExist and
 * downloadFile block the calling thread. These blocking methods print failures instead of
 * throwing; the two that return a value report a failure only as false.
 */
package com.nortetia.flymeTools.play;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortetia.flymeTools.R;
import com.nortetia.util2.DesCipher;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;

import java.io.File;
import java.io.IOException;

public class OssManager {

    /**
     * Static and not final, so any caller can replace this default bucket name at run time.
     */
    public static String updateBucket = "flymetools-update";

    public static String appFolder = "flyme5";

    /**
     * 实现OSS单例模式
     */
    private static OssManager instance;
    /**
     * The class lock makes creation happen once; later calls return the same instance and ignore
     * their context.
     */
    public static OssManager getInstance(Context context) {
        synchronized (OssManager.class) {
            if (instance == null) {
                instance = new OssManager(context);
            }
            return instance;
        }
    }

    /**
     * Package-private so that OssDownloadTask can call getObject on it directly.
     */
    OSS ossClient;

    /*
    * 构造函数，实现OSS初始化
    * @param context 用户上下文，不含有此参数的话，无法初始化
    * */
    private OssManager(Context context) {

        // The DES key is the MD5 of another string resource, and both halves of the key pair are
        // decrypted with it before the credential provider is built.
        DesCipher desCipher = new DesCipher(StringUtils.md5(context.getString(R.string.app_sign_md5)));

        String accessKeyId = desCipher.decryptString(context.getString(R.string.access_key_id));
        String accessKeySecret = desCipher.decryptString(context.getString(R.string.access_key_secret));

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        // A setting, so that a run can point it at another OSS server.
        String endpoint = System.getProperty("flymetools.oss.endpoint", "http://oss-cn-hangzhou.aliyuncs.com");

        ossClient = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider);
    }

    /**
     * 异步下载
     * @param object           需要下载的object
     */
    public final void asyncDownload(String bucket, String object, final OssTransferListener callback) {


        GetObjectRequest request = new GetObjectRequest(bucket, object);

        ossClient.asyncGetObject(request, new OssDownloadCallback(this, callback));
    }

    /**
     * 文件上传
     * @param bucket        bucket名称
     * @param object        上传到bucket后object名称
     * @param filePath      需要上传的本地文件路径
     */
    public final void upload(String bucket, String object, File filePath) {

        // Runs synchronously; success is only logged with the ETag and request id, and client or
        // service failures are printed without reaching the caller.
        PutObjectRequest put = new PutObjectRequest(bucket, object, filePath.getAbsolutePath());

        try {
            PutObjectResult putObjectResult = ossClient.putObject(put);

            Log.d("PutObject", "UploadSuccess");

            Log.d("ETag", putObjectResult.getETag());

            Log.d("RequestId", putObjectResult.getRequestId());

        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            e.printStackTrace();
        }
    }

    public final boolean doesObjectExist(String bucket, String object){
        // false covers both a missing object and a failed check, so callers cannot tell the two
        // apart.
        try {
            return ossClient.doesObjectExist(bucket, object);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文件下载
     * @param bucket        bucket名称
     * @param object        需要下载的object
     * @param filePath      下载文件存放路径
     */
    public final boolean downloadFile(String bucket, String object, File filePath) {

        GetObjectRequest get = new GetObjectRequest(bucket, object);

        try {

            // The whole object is copied to filePath before true is returned; any of the three
            // caught exceptions yields false.
            GetObjectResult getResult = ossClient.getObject(get);

            Log.d("Content-Length", "" + getResult.getContentLength());

            ThemeFiles.copyToFile(getResult.getObjectContent(), filePath);

            Log.d("ContentType", getResult.getMetadata().getContentType());


            return true;

        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void downloadAsync(String bucket, String object, String localPath, final OssTransferListener callback) {
        // The parameter order must match what OssDownloadTask reads: bucket, then object, then
        // local path.
        new OssDownloadTask(this, callback).execute(new String[]{bucket, object, localPath});
    }
}
