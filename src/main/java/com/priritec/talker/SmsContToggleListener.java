/*
 * Clicking the attached view flips btnSMSContOnOff, standing in for a tap on the toggle.
 */
package com.priritec.talker;

import android.view.View;
import android.view.View.OnClickListener;

class SmsContToggleListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    SmsContToggleListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean checked= !fragment.btnSMSContOnOff.isChecked();
        // Any checked-change listener on the toggle runs as a result of this state change.
        fragment.btnSMSContOnOff.setChecked(checked);
    }

}
