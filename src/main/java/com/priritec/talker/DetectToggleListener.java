/*
 * Clicking the attached view flips btnDetectOnOff, so the click behaves like a tap on the toggle
 * itself.
 */
package com.priritec.talker;

import android.view.View;
import android.view.View.OnClickListener;

class DetectToggleListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    DetectToggleListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean checked = !fragment.btnDetectOnOff.isChecked();
        // setChecked notifies the toggle's checked-change listener, if one is set, whenever the
        // state actually changes.
        fragment.btnDetectOnOff.setChecked(checked);
    }

}
