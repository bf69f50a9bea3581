package com.torbebex.tyisa;

/**
 * 通用的回调接口，请求网络的回调参照 HttpCallBack，非网络的参照 CommonCallBack
 * 
 */
public interface CommonCallBack {

    public void handle();
    
}
