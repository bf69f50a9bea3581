package com.torbebex.tyisa.uitl;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.videogo.util.LogUtil;

import java.io.File;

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
	
	public static void deleteAllPicutre(){
		// Paths are separated by PIC_PATH_TAG. An empty store splits into one empty path, which
		// does not exist and is skipped. The stored list is left as it is.
		String[] pathsStrArr = SharedPreferencesUtil.getPicturePaths().split(SharedPreferencesUtil.PIC_PATH_TAG); 
		for (String path : pathsStrArr) {
			File file = new File(path);
			if (file.exists()) {
				LogUtil.debugLog("deleteAllPicutre", file.delete()+"");
			}
		}
	}
}
