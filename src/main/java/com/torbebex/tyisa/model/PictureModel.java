/*
 * Is itself a JSONObject holding path and time under PATH_TAG and TIME_TAG, and mirrors them in
 * fields for direct access.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍的图片：路径和时间，以JSON保存
 */
public class PictureModel extends JSONObject{

	public static final String PATH_TAG = "path";
	public static final String TIME_TAG = "time";

    private String path;
    private String time;

    public PictureModel(String path, String time){
    	this.path = path;
    	this.time = time;
    	try {
			put(PATH_TAG, path);
			put(TIME_TAG, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Fails with JSONException if the text is not a JSON object or lacks either key.
     */
    public PictureModel(String jsonStr) throws JSONException{
    	super(jsonStr);
    	path = getString(PATH_TAG);
    	time = getString(TIME_TAG);
    }

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}
}
