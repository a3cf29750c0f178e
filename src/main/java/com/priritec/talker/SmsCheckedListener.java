/*
 * Reacts to the SMS switch by updating its label, persisting the state under "sms_name_status",
 * and registering or unregistering saySmsReceiver with the activity.
 */
package com.priritec.talker;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class SmsCheckedListener implements OnCheckedChangeListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    SmsCheckedListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        fragment.senderNameStatus.setText("قارئ محتوى الرسالة " + (isChecked ? fragment.ON : fragment.OFF));
        fragment.saveStatus("sms_name_status",isChecked);

        if (isChecked){
            fragment.getActivity().registerReceiver(fragment.saySmsReceiver, fragment.smsIntentFilter);
        }
        else{
            // unregisterReceiver requires saySmsReceiver to be registered on this activity, so
            // checked and unchecked events must alternate.
            fragment.getActivity().unregisterReceiver(fragment.saySmsReceiver);
        }
    }



}
