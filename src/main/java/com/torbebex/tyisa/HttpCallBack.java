/*
 * Receives a request's JSON reply; BaseActivity's handlers treat null as failure.
 */
package com.torbebex.tyisa;

import org.json.JSONObject;

/**
 * 请求网络的回调参照 HttpCallBack，非网络的参照 CommonCallBack
 * 
 */
public interface HttpCallBack {

    public void handleResult(JSONObject obj);
    
}
