package com.torbebex.tyisa.ys.tasks;

import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.remoteplayback.RemoteFileInfo;

/**
 * Events from a remote playback task: start, failure, end, recording and capture results, and
 * password errors for local and cloud files.
 */
public interface PlayRemoteListTaskCallback {

    /**
     * 开始播放
     */
    public void playSucess();

    /**
     * 播放异常
     * @param type
     * @param errorCode
     * @param cameraId
     */
    public void playException(int type, int errorCode , String cameraId);

    /**
     * 播放任务结束
     * @param opeType
     */
    public void playTaskOver(int opeType);

    /**
     * 裁剪视频
     * @param filePath
     */
    public void startRecordSuccess(String filePath);

    /**
     * 裁剪失败
     */
    public void startRecordFail(int errorCode);

    /**
     * 截取图片
     * @param filePath
     */
    public void capturePictureSuccess(String filePath);

    /**
     * 截取失败
     */
    public void capturePictureFail(int erroCode);

    /**
     * 回放密码错误
     * @param cloudFile
     */
    public void playLocalPasswordError(RemoteFileInfo cloudFile);

    /**
     * 云回放密码错误
     * @param fileInfo
     */
    public void playCloudPasswordError(CloudFile fileInfo);
}
