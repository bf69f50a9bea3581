/*
 * Lists captured pictures from the path string kept in SharedPreferencesUtil, with the last stored
 * entry first, and opens SinglePictureActivity for a tapped row. Rows whose file no longer exists
 * on disk are left out. The title-bar clear button asks for confirmation, then deletes the picture
 * files, empties the stored list and rebuilds the rows, hiding itself when nothing is left.
 */
package com.torbebex.tyisa.mine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.HuaLvAlertDialog;
import com.torbebex.tyisa.components.PictureListAdaptor;
import com.torbebex.tyisa.model.PictureModel;
import com.torbebex.tyisa.uitl.HuaLvResourceUtil;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PictureActivity extends BaseActivity {
    private static final String TAG = "PictureActivity";
    PictureListAdaptor mHuaLvListAdaptor;
    ListView listView;
    /**
     * Row maps handed to the adaptor; each holds a decoded drawable and the capture time.
     */
    ArrayList<HashMap<String, Object>> paths = new ArrayList<HashMap<String, Object>>();
    /**
     * File paths filled alongside paths, so a row position can be mapped back to its file in the
     * click handler.
     */
    ArrayList<String> picturePathArr = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        setTitle(R.string.IDS_capture_picture);
        setRightBtnName(R.string.IDS_common_clear);

        listView = (ListView)findViewById(R.id.event_list_view);
        mHuaLvListAdaptor = new PictureListAdaptor(paths, this);
        listView.setAdapter(mHuaLvListAdaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> dataAdaptor, View arg1, int position, long arg3) {
                PictureActivity.this.seeSinglePicture(picturePathArr.get(position));
            }
        });
        updateAdaptor();

    }

    private void seeSinglePicture(String picPath) {
        Intent intent = new Intent(this, SinglePictureActivity.class);
        intent.putExtra(SinglePictureActivity.PICTURE_PATH_TAG, picPath);
        startActivity(intent);
    }

    private void updateAdaptor(){
        paths.clear();
        // Entries are concatenated behind a pic_path: marker. For example, 'pic_path:Apic_path:B'
        // splits into ['', 'A', 'B']; index 0 is the text before the first marker and is skipped
        // by the loop bound i > 0, and walking down from the end lists B before A.
        String[] pictureStrArr = SharedPreferencesUtil.getPicturePaths().split("pic_path:");
        for (int i = pictureStrArr.length - 1; i > 0; i--) {
            debugLog(TAG, pictureStrArr[i]);
            try {
                // Each segment is parsed by PictureModel; a segment that throws JSONException is
                // only logged and skipped, so one bad entry does not hide the rest.
                PictureModel mPictureModel = new PictureModel(pictureStrArr[i]);
                File file = new File(mPictureModel.getPath());
                // Each kept picture adds one row map and one path at the same time, which is what
                // lets onItemClick look up picturePathArr by row position.
                if (file.exists()){
                    Drawable d = new BitmapDrawable(mPictureModel.getPath());
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("image_drawable", d);
                    map.put("image_time", mPictureModel.getTime());
                    paths.add(map);
                    picturePathArr.add(mPictureModel.getPath());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mHuaLvListAdaptor.list = paths;
        mHuaLvListAdaptor.notifyDataSetChanged();
        // The clear button is hidden when there is nothing to clear.
        if (paths.size() == 0){
            setRightBtnName(HIDE);
        } else {
            setRightBtnName(R.string.IDS_common_clear);
        }
    }

    @Override
    public void onRightBtnClick(View v){
        HuaLvAlertDialog mHuaLvAlertDialog = new HuaLvAlertDialog(this);
        mHuaLvAlertDialog.setMsg(getString(R.string.IDS_clear_picture_tip));
        mHuaLvAlertDialog.setTitle(getString(R.string.IDS_common_confirm));
        mHuaLvAlertDialog.setNegativeButton(getString(R.string.IDS_common_cancel), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        mHuaLvAlertDialog.setPositiveButton(getString(R.string.IDS_common_ok), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HuaLvResourceUtil.deleteAllPicture();
                SharedPreferencesUtil.clearPicturePaths();
                updateAdaptor();
            }
        });
        mHuaLvAlertDialog.setCancelable(true);
        mHuaLvAlertDialog.show();
    }
}
