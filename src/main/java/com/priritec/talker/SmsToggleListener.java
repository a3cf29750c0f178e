/*
 * Flips btnSmsOnOff on click and enables or disables the read-SMS row to match.
 */
package com.priritec.talker;

import android.view.View;
import android.view.View.OnClickListener;

class SmsToggleListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    SmsToggleListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        boolean checked= !fragment.btnSmsOnOff.isChecked();
        fragment.btnSmsOnOff.setChecked(checked);

        // The read-SMS row is enabled exactly when the SMS toggle is on after this click.
        fragment.layReadSmsStatus.setEnabled(checked);


    }

}
