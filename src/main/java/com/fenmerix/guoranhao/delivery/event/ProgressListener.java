package com.fenmerix.guoranhao.delivery.event;

/**
 * 监听上传和下载的进度
 */
public interface ProgressListener {
    /**
     * @param bytes        已经上传或者下载的字节数
     * @param contentLength 总字节数
     * @param done          是否已经上传或者下载完毕
     */
    void onProgress(long bytes, long contentLength, boolean done);
}
