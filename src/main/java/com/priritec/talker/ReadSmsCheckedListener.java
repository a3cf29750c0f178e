/*
 * Keeps the read-SMS label and its stored preference in step with the switch.
 */
package com.priritec.talker;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ReadSmsCheckedListener implements OnCheckedChangeListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    ReadSmsCheckedListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.readSMSStatus.setText("SMS read is " + (isChecked ? fragment.ON : fragment.OFF));
        // The state is stored as a boolean under "read_sms_status" on each change, so the saved
        // value matches the last state shown.
        fragment.saveStatus("read_sms_status",isChecked);
    }

}
