/*
 * Callbacks that UNDLTool fires with a file name for start, progress, cancel, failure and success,
 * and also when the queue empties after a success.
 */
package com.meltelin.un.tool.download;

/**
 * @ UNDLTool的接口
 */
public interface UNDLToolCallbackListener {
    /**
     * 下载了多少百分比回调
     * @param downloadPrecent
     */
    void downloadProgressRtn(String filename,float downloadPrecent);

    void downloadStartRtn(String filename);

    void downloadCancelRtn(String filename);

    void downloadFailRtn(String filename);

    void downloadSuccessRtn(String filename);

    void downloadallSuccess(String filename);

}
