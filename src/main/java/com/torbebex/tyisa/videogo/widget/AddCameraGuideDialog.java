/*
 * Dialog built with a caller-supplied theme; its constructor runs findViews once, and it declares
 * the QuitNow callbacks for quitting, showing connection help or starting a scan.
 */
package com.torbebex.tyisa.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AddCameraGuideDialog extends Dialog implements View.OnClickListener{
    public AddCameraGuideDialog(Context context, int theme) {
        super(context, theme);
        findViews();
    }

    @Override
    public void onClick(View v) {
    }


    public void setQuitListener(QuitNow quitListener){
    }
    /**
     * A host implements these callbacks and hands them to setQuitListener; each method stands for
     * one choice the user can make in the guide.
     */
    public interface QuitNow{
        /**
         * 退出添加界面，选择添加布防撤防视频的设备列表
         */
        public void quitNow();
        /**
         * 点击如何连接添加摄像头(QR码添加摄像头)
         */
        public void howToConnect();
        /**
         * 点击智能配置扫描二维码，进行摄像头配置
         */
        public void scanNow();
    }

    private void findViews() {
    }

}
