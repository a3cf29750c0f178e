/*
 * Shows an about dialog whose feedback text opens a mail compose screen with a preset recipient
 * and subject. Each click builds a fresh dialog; nothing is kept between clicks.
 */
package com.priritec.talker;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

class AboutDialogListener implements OnClickListener {

    final CallerNameTalker.PlaceholderFragment fragment;

    AboutDialogListener(CallerNameTalker.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(fragment.getActivity());
        // The no-title feature must be requested before content is set on the window, which is why
        // this precedes setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout size attributes are not applied; the
        // window width and height are set explicitly after the content.
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_about_app, null);

        TextView txtFeedBack = view.findViewById(R.id.txtFeedback);
        txtFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("plain/text");
                sendIntent.setData(Uri.parse("feedback@talker.example"));
                // The explicit class pins the intent to one package's compose activity, so
                // startActivity finds a target only when that package is installed.
                sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@talker.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Talk Caller Name Feedback");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                fragment.startActivity(sendIntent);
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }
}
