/*
 * Lets the user pick one of four alert modes (beep, vibration, mix, none) and shows the current
 * pick with a check mark at the right edge of its row. The pick is stored through
 * SharedPreferencesUtil and read back each time the rows are redrawn, so the stored value is the
 * only state that decides which row is marked. A click on a different row stores the new mode,
 * previews it with a siren and/or a vibration, shows a toast and redraws; a click on the marked
 * row does nothing.
 */
package com.torbebex.tyisa.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torbebex.tyisa.LApplication;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;
import com.torbebex.tyisa.uitl.VibratorUtil;
import com.torbebex.tyisa.videogo.ui.util.AudioPlayUtil;

public class SituationalFragment extends Fragment implements View.OnClickListener{

	private TextView beep;
	private TextView vibration;
	private TextView mix;
	private TextView none;
	/**
	 * Fetched in onCreate; onClick fetches it again if it is still null before playing the siren.
	 */
	private AudioPlayUtil mAudioPlayUtil = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioPlayUtil =  AudioPlayUtil.getInstance(LApplication.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View situationalView = inflater.inflate(R.layout.fragment_situational, container, false);
		TextView titleText =  (TextView)situationalView.findViewById(R.id.title_textView);
		titleText.setText(R.string.IDS_situational_model);
		Button  backBtn = (Button)situationalView.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.INVISIBLE);
		beep = (TextView)situationalView.findViewById(R.id.beep);
		vibration = (TextView)situationalView.findViewById(R.id.vibration);
		mix = (TextView)situationalView.findViewById(R.id.mix);
		none = (TextView)situationalView.findViewById(R.id.none);
		initView();
		return situationalView;
	}
	
	/**
	 * Clears every row's drawable before marking one, so after a change the old row loses its
	 * check mark and exactly one row carries it.
	 */
	private void initView() {
		beep.setOnClickListener(this);
		vibration.setOnClickListener(this);
		mix.setOnClickListener(this);
		none.setOnClickListener(this);

		setNullDrawable(beep);
		setNullDrawable(vibration);
		setNullDrawable(mix);
		setNullDrawable(none);

		switch(SharedPreferencesUtil.getWarnType()) {
			case SharedPreferencesUtil.BEEP_WARN:
				setRightDrawable(beep);
				break;
			case SharedPreferencesUtil.VIBRATION_WARN:
				setRightDrawable(vibration);
				break;
    		case SharedPreferencesUtil.MIX_WARN:
    			setRightDrawable(mix);
				break;
    		case SharedPreferencesUtil.NONE_WARN:
        		setRightDrawable(none);
				break;
    		// A stored value that matches none of the four constants is shown as mix.
    		default:
        		setRightDrawable(mix);
				break;
		}
	}
	
   public void setRightDrawable(TextView view) {
        Drawable drawableRight = getResources().getDrawable(R.drawable.option_selected);
        // The bounds are needed because setCompoundDrawables draws the drawable at its own bounds;
        // with none set it would not show at the right size.
        drawableRight.setBounds(0, 0, 40, 40);//第一0是距左边距离，第二0是距上边距离，第三40长度,第四宽度
        view.setCompoundDrawables(null, null,drawableRight, null);//只放右边
    }

    public void setNullDrawable(TextView view) {
        // Sets the listener again; initView already did this, so the second call only replaces it
        // with the same one.
        view.setOnClickListener(this);
        view.setCompoundDrawables(null, null,null, null);//都不放
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.beep:
			// Setting the mode already stored returns early, so there is no sound, no toast and no
			// redraw.
			if (SharedPreferencesUtil.getWarnType() != SharedPreferencesUtil.BEEP_WARN) {
				SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.BEEP_WARN);
				if (mAudioPlayUtil != null) {
					mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
				} else {
					mAudioPlayUtil =  AudioPlayUtil.getInstance(LApplication.getInstance());
					if (mAudioPlayUtil != null) {
						mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
					}
				}
			} else {
				return;
			}

			break;
		case R.id.vibration:
			if (SharedPreferencesUtil.VIBRATION_WARN != SharedPreferencesUtil.getWarnType()) {
				SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.VIBRATION_WARN);
				 // Vibrates for 3 × 1000 = 3000 ms as a preview of the vibration mode.
				 VibratorUtil.vibrate(getActivity(), 3*1000);
			} else {
				return;
			}
			break;
		case R.id.mix:
			if (SharedPreferencesUtil.MIX_WARN != SharedPreferencesUtil.getWarnType()) {
				SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.MIX_WARN);
				// Mix previews both signals: the 3000 ms vibration and then the siren.
				VibratorUtil.vibrate(getActivity(), 3*1000);
                if (mAudioPlayUtil != null) {
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
                } else {
                    mAudioPlayUtil =  AudioPlayUtil.getInstance(LApplication.getInstance());
                    if (mAudioPlayUtil != null) {
                        mAudioPlayUtil.playAudioFile(AudioPlayUtil.SIREN_SOUND);
                    }
                }
			} else {
				return;
			}
			break;
		case R.id.none:
			if (SharedPreferencesUtil.NONE_WARN != SharedPreferencesUtil.getWarnType()) {
				SharedPreferencesUtil.setWarnType(SharedPreferencesUtil.NONE_WARN);
			} else {
				return;
			}
			break;
		}
		// Reached only after the stored mode has changed; initView then moves the check mark to
		// the new row.
		Toast.makeText(getActivity(), R.string.IDS_common_success, Toast.LENGTH_LONG).show();
		initView();
	}
}
