/*
 * Transfer callbacks where only onError must be implemented; onResult receives a String from
 * asyncDownload or a File from downloadAsync.
 */
package com.nortetia.flymeTools.play;

public abstract class OssTransferListener {

    public void onProgress(float progress){};

    public abstract void onError(Exception e);

    public void onResult(Object result){}

}
