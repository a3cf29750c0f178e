/*
 * Speaks a preview built from the before message, a fixed sample name and the after message.
 */
package com.priritec.talker;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;

class SpeakMessageListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    SpeakMessageListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The spaces around the sample name keep it apart from the two messages when spoken.
        String text = fragment.getBeforeMessage() + " Karim Hadi  " + fragment.getAfterMessage();
        // Spoken after any speech already queued.
        fragment.tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }
}
