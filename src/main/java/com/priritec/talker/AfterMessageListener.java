/*
 * Edits the text spoken after the name in SpeakMessageListener's preview. A translucent, untitled
 * dialog opens prefilled with the fragment's current msgAfter. OK writes the text to storage under
 * "AfterMessage" and into msgAfter, and Cancel drops the edit. The layout variant follows the
 * selected theme.
 */
package com.priritec.talker;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

class AfterMessageListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    AfterMessageListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

        View view;
        // Only the white theme picks the white layout; any other SELECTED_THEME value falls back
        // to the default layout.
        if (CallerNameTalker.SELECTED_THEME == CallerNameTalker.WHITE_THEME) {
            view = inflater.inflate(R.layout.dialog_enter_message_white, null);
        } else {
            view = inflater.inflate(R.layout.dialog_enter_message, null);
        }
        dialog.setContentView(view);


        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        final EditText editMessage = view.findViewById(R.id.txtMessage);

        editMessage.setText(fragment.msgAfter);

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is persisted first and then copied to msgAfter, so the stored and
                // in-memory values match when the dialog closes.
                fragment.saveString("AfterMessage", editMessage.getText().toString());

                fragment.msgAfter = editMessage.getText().toString();
                dialog.dismiss();
            }
        });


        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
