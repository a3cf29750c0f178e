/*
 * Lets the user pick a speech rate from fragment.arr_speed in a single-choice dialog. The chosen
 * index is shown in a toast and stored under "voice_speed". Its label is then mapped to a TTS
 * rate, and detection is toggled off and on if it is active. The stored index preselects the same
 * row next time.
 */
package com.priritec.talker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

class VoiceSpeedListener implements View.OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    VoiceSpeedListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {


        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        builder.setTitle("تحديد سرعة الصوت");
        // The saved value is an index into arr_speed, matching what saveInt stores below.
        int savedSpeed = fragment.getVoiceSpeed();

        builder.setSingleChoiceItems(fragment.arr_speed, savedSpeed, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(fragment.getActivity(), "تم تحديد سرعة الصوت الى : " + fragment.arr_speed[which], Toast.LENGTH_SHORT).show();
                fragment.saveInt("voice_speed", which);
                String speed = fragment.arr_speed[which];
                // Matching is by label text, so a label outside these four leaves the speech rate
                // unchanged while its index is still saved.
                if (speed.equals("بطيئ جدا")) {
                    fragment.tts.setSpeechRate(fragment.RATE_VERY_SLOW);

                } else if (speed.equals("بطيئ")) {
                    fragment.tts.setSpeechRate(fragment.RATE_SLOW);

                } else if (speed.equals("عادي")) {
                    fragment.tts.setSpeechRate(fragment.RATE_NORMAL);

                } else if (speed.equals("سريع")) {
                    fragment.tts.setSpeechRate(fragment.RATE_FAST);

                }

                // Switch detection off and on again while it is active
                if (fragment.btnDetectOnOff.isChecked()) {
                    // Both calls change the state, so any checked-change listener on the toggle
                    // fires twice, first for off and then for on.
                    fragment.btnDetectOnOff.setChecked(false);
                    fragment.btnDetectOnOff.setChecked(true);
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

}
