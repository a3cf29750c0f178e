package com.priritec.talker;

import android.view.View;
import android.view.View.OnClickListener;

class SpeakMessageListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    SpeakMessageListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String text = fragment.getBeforeMessage() + " Karim Hadi  " + fragment.getAfterMessage();
        // Queue mode 1 is QUEUE_ADD, so this sample is spoken after any speech already queued.
        fragment.tts.speak(text, 1, null);
    }
}
