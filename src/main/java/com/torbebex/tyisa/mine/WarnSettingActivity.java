/*
 * Shows the alarm settings: radio buttons for the warn type and a switch that turns warnings on or
 * off, both read from and saved to SharedPreferencesUtil. The constants double as view ids, so a
 * tapped button's id is written straight back as the stored type.
 */
package com.torbebex.tyisa.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.torbebex.tyisa.BaseActivity;
import com.torbebex.tyisa.R;
import com.torbebex.tyisa.components.RadioBtn;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

public class WarnSettingActivity extends BaseActivity {

    private static final int BEEP_WARN = 0;
    private static final int VIBRATION_WARN = 1;
    private static final int MIX_WARN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_setting);
        setTitle(R.string.IDS_mine_police_model);
        initViews();
    }

    private void initViews() {
        RadioGroup raddioGroup=(RadioGroup)findViewById(R.id.radio_group);

        // Each RadioBtn reports clicks to this activity, whose onClick saves the id set here.
        RadioBtn beep =new RadioBtn(this);
        beep.setText(getString(R.string.IDS_warn_beep));
        beep.setId(BEEP_WARN); // 与SharedPreferencesUtil.getWarnType相对应
        beep.setOnClickListener(this);

        RadioBtn vibration =new RadioBtn(this);
        vibration.setText(getString(R.string.IDS_warn_vibration));
        vibration.setId(VIBRATION_WARN);
        vibration.setOnClickListener(this);

        RadioBtn mix =new RadioBtn(this);
        mix.setText(getString(R.string.IDS_warn_vibration));
        mix.setId(MIX_WARN);
        mix.setOnClickListener(this);

        raddioGroup.addView(beep);
        raddioGroup.addView(vibration);
        raddioGroup.setPadding(20, 20, 20, 20);
        // Any stored type other than BEEP_WARN checks the vibration button.
        if (SharedPreferencesUtil.getWarnType() == BEEP_WARN){
            beep.setChecked(true);
        } else {
            vibration.setChecked(true);
        }

        final ToggleButton togglebutton = (ToggleButton) findViewById(R.id.warn_switch);
        if (SharedPreferencesUtil.isWarnOpen()){
            togglebutton.setChecked(true);
        } else {
            togglebutton.setChecked(false);
        }
        // The saved state is read from the toggle after the click, so it is the new on or off
        // value.
        togglebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferencesUtil.setWarnState(togglebutton.isChecked());
                showToast(R.string.IDS_common_success);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // This expects the clicked view to be one of the radio buttons, whose ids are BEEP_WARN,
        // VIBRATION_WARN or MIX_WARN.
        SharedPreferencesUtil.setWarnType(v.getId());
        showToast(R.string.IDS_common_success);
    }
}
