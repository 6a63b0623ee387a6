/*
 * Lets the user turn message sound and vibration on or off through the shared XMessage instance.
 * onCreate fetches that instance before initRb, because initRb reads its state. initRb first
 * attaches this activity as listener to all four boxes, then seeds the sound and vibration boxes
 * from that state. Because the listeners are attached first, seeding can call onCheckedChanged,
 * which writes the same value back.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import renlaro.com.im.library.xmessage.XMessage;

public class MessageSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private XMessage mXMessage;

    @BindView(R.id.cb_receive_new_message)
    CheckBox mCbReceiveNewMessage;
    @BindView(R.id.cb_show_message_detail)
    CheckBox mCbShowMessageDetail;
    @BindView(R.id.cb_voice)
    CheckBox mCbVoice;
    @BindView(R.id.cb_vibration)
    CheckBox mCbVibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXMessage = XMessageSDK.getInstance();
        initTitle("新消息通知");
        initRb();
    }

    private void initRb() {
        mCbReceiveNewMessage.setOnCheckedChangeListener(this);
        mCbShowMessageDetail.setOnCheckedChangeListener(this);
        mCbVoice.setOnCheckedChangeListener(this);
        mCbVibration.setOnCheckedChangeListener(this);
        // Casting and unboxing into boolean throws NullPointerException if get yields null for the
        // key.
        boolean voiceOn = (Boolean) mXMessage.getXMessageState().get("isBellOn");
        boolean vibration = (Boolean) mXMessage.getXMessageState().get("isVibrateOn");
        mCbVoice.setChecked(voiceOn);
        mCbVibration.setChecked(vibration);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the sound and vibration boxes map to a setting; the other two boxes reach this
        // switch and change nothing.
        switch (buttonView.getId()) {
            case R.id.cb_voice:
                mXMessage.setBellOn(isChecked);
                break;
            case R.id.cb_vibration:
                mXMessage.setVibrateOn(isChecked);
                break;
        }
    }
}
