/*
 * Mirrors the caller-name switch into its label, the "detect_status" preference, and the
 * registration of the fragment's call receiver on the activity.
 */
package com.priritec.talker;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Caller-name detection: shows and saves the state, and registers the incoming-call receiver while
 * it is on.
 */
class DetectCheckedListener implements OnCheckedChangeListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    DetectCheckedListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.detectStatus.setText("ناطق اسم المتصل " + (isChecked ? fragment.ON : fragment.OFF));
        fragment.saveStatus("detect_status", isChecked);

        // Registering on check and unregistering on uncheck stay paired because the listener runs
        // only on real changes of the switch.
        if (isChecked) {
            fragment.getActivity().registerReceiver(fragment.callReceiver, fragment.callIntentFilter);
        } else {
            fragment.getActivity().unregisterReceiver(fragment.callReceiver);
        }
    }

}
