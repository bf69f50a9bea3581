/*
 * Displays one captured picture as the background of the picture view; its file path arrives in
 * the PICTURE_PATH_TAG intent extra. Its clear action mirrors the list screen's: after
 * confirmation it removes all saved pictures and their stored paths.
 */
package com.torbebex.tyisa.mine;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.uitl.HuaLvResourceUtil;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.io.File;

public class SinglePictureActivity extends BaseActivity{
    private static final String TAG = "SinglePictureActivity";
    public static final String PICTURE_PATH_TAG = "picture_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_picture);
        debugLog(TAG, "SinglePictureActivity onCreate ");
        setTitle(R.string.IDS_capture_picture);

        // The extra must be set, because new File throws NullPointerException for a null path. If
        // the file is gone, the view keeps its layout background.
        String picPath = getIntent().getStringExtra(PICTURE_PATH_TAG);
        File file = new File(picPath);
        if (file.exists()){
            Drawable d = new BitmapDrawable(picPath);
            View picView = findViewById(R.id.pictureView);
            picView.setBackground(d);
        }
    }

    @Override
    public void onRightBtnClick(View v){
        HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(this);
        mHuaLvAlertDialog.setMsg(getString(R.string.IDS_clear_picture_tip));
        mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
        // Cancel does no work of its own.
        mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        // Unlike the list screen, this does not refresh or close afterwards, so the already loaded
        // picture stays on screen until the user leaves.
        mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HuaLvResourceUtil.deleteAllPicture();
                SharedPreferencesUtil.clearPicturePaths();
            }
        });
        mHuaLvAlertDialog.setCancelable(true);
        mHuaLvAlertDialog.show();
    }
}
