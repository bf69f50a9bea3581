package com.torbebex.tyisa.uitl;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.torbebex.tyisa.model.PictureModel;
import com.videogo.util.LogUtil;

import java.io.File;

import org.json.JSONException;

public class HuaLvResourceUtil {

	/**
	 * 图片灰阶化处理
	 */
	public static Drawable toGray(Drawable drawable, Context context) {
		// mutate() keeps the grey filter off other drawables that share this one's constant state.
		// The same drawable is returned.
		drawable.mutate();

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		drawable.setColorFilter(cf);
		return drawable;
	}
	
	public static void deleteAllPicture(){
		// Pictures (PictureModel JSON) are separated by PIC_PATH_TAG. An empty store splits into one
		// empty entry, which is not JSON and is skipped. The stored list is left as it is.
		String[] pathsStrArr = SharedPreferencesUtil.getPicturePaths().split(SharedPreferencesUtil.PIC_PATH_TAG); 
		for (String path : pathsStrArr) {
			File file;
			try {
				file = new File(new PictureModel(path).getPath());
			} catch (JSONException e) {
				continue;
			}
			if (file.exists()) {
				LogUtil.debugLog("deleteAllPicture", file.delete()+"");
			}
		}
	}
}
