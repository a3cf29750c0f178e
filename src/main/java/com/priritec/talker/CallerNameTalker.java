/*
 * Speaks who is calling or texting through Android text-to-speech, and keeps its settings in the
 * "talker" preferences file. The activity applies the saved theme and adds the main fragment. The
 * fragment's onCreateView builds the speech engine, binds the views, attaches listeners and
 * restores the saved switches, so their change listeners can register the call and SMS receivers.
 * Those receivers turn a number into a contact name with getContactName and queue the text on the
 * shared engine. The preference helpers hold the state that every listener shares.
 */
package com.priritec.talker;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The launcher activity: shows PlaceholderFragment, the main screen.
 */
public class CallerNameTalker extends Activity {

    /**
     * Theme codes saved under "theme". SELECTED_THEME is static, so it holds the last value read
     * or toggled for the whole process.
     */
    static final int DEFAULT_THEME = 0;
    static final int WHITE_THEME = 1;
    static int SELECTED_THEME = DEFAULT_THEME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SELECTED_THEME = getSharedPreferences("talker", MODE_PRIVATE).getInt("theme", DEFAULT_THEME);
        // This runs before super.onCreate and before the fragment inflates its layout, so every
        // view and dialog built later takes the chosen Material style.
        setTheme(SELECTED_THEME == WHITE_THEME ? android.R.style.Theme_Material_Light : android.R.style.Theme_Material);
        super.onCreate(savedInstanceState);
        // On recreation, as after a theme change, the fragment manager restores the fragment
        // itself. Adding it only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new PlaceholderFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /** The one menu item switches between the default and the white theme. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item flips the code, 0 to 1 or 1 to 0. The code is saved before recreate() so the
        // new onCreate reads it back.
        SELECTED_THEME = SELECTED_THEME == WHITE_THEME ? DEFAULT_THEME : WHITE_THEME;
        getSharedPreferences("talker", MODE_PRIVATE).edit().putInt("theme", SELECTED_THEME).apply();
        recreate();
        return true;
    }

    /**
     * The main screen. Its fields are read and set by the click listeners beside this class.
     */
    public static class PlaceholderFragment extends Fragment {

        final String ON = "ON";
        final String OFF = "OFF";

        final float RATE_VERY_SLOW = 0.5f;
        final float RATE_SLOW = 0.75f;
        final float RATE_NORMAL = 1f;
        final float RATE_FAST = 1.5f;

        // In the order of the rates above; the saved "voice_speed" is an index into it.
        final String[] arr_speed = {"بطيئ جدا", "بطيئ", "عادي", "سريع"};

        Switch btnDetectOnOff, btnSmsOnOff, btnSMSContOnOff;
        LinearLayout layReadSmsStatus;
        TextView detectStatus, readSMSStatus, senderNameStatus;

        String msgBefore, msgAfter;
        TextToSpeech tts;

        final IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        final BroadcastReceiver saySmsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender comes from the first part and is resolved to a contact name. Only
                // while content reading is checked is each part's body appended after a space, so
                // sender Ali with body Hi gives "Ali Hi". This uses fields set in onCreateView, so
                // the receiver must be registered after that.
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                String text = getContactName(messages[0].getOriginatingAddress());
                if (btnSMSContOnOff.isChecked()) {
                    for (SmsMessage message : messages) {
                        text += " " + message.getMessageBody();
                    }
                }
                // QUEUE_ADD waits for anything still being spoken instead of cutting it off.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        };

        final IntentFilter callIntentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        final BroadcastReceiver callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // Only a ringing state with a number is spoken. The before and after texts are
                // read from preferences on each ring, so edits apply at once: "اتصال من", contact
                // Ali and "الآن" give "اتصال من Ali الآن".
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                        && number != null) {
                    tts.speak(getBeforeMessage() + " " + getContactName(number) + " " + getAfterMessage(),
                            TextToSpeech.QUEUE_ADD, null);
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            tts = new TextToSpeech(getActivity(), null);
            // rates must keep the order and length of arr_speed. Saved index 3 picks 1.5f, and a
            // saved value outside 0 to 3 has no entry.
            float[] rates = {RATE_VERY_SLOW, RATE_SLOW, RATE_NORMAL, RATE_FAST};
            tts.setSpeechRate(rates[getVoiceSpeed()]);
            msgBefore = getBeforeMessage();
            msgAfter = getAfterMessage();

            btnDetectOnOff = rootView.findViewById(R.id.btnDetectOnOff);
            btnSmsOnOff = rootView.findViewById(R.id.btnSmsOnOff);
            btnSMSContOnOff = rootView.findViewById(R.id.btnSMSContOnOff);
            layReadSmsStatus = rootView.findViewById(R.id.layReadSmsStatus);
            detectStatus = rootView.findViewById(R.id.txtDetectStatus);
            readSMSStatus = rootView.findViewById(R.id.txtReadSmsStatus);
            senderNameStatus = rootView.findViewById(R.id.txtSenderNameStatus);

            rootView.findViewById(R.id.layDetectStatus).setOnClickListener(new DetectToggleListener(this));
            rootView.findViewById(R.id.laySmsStatus).setOnClickListener(new SmsToggleListener(this));
            layReadSmsStatus.setOnClickListener(new SmsContToggleListener(this));
            btnDetectOnOff.setOnCheckedChangeListener(new DetectCheckedListener(this));
            btnSmsOnOff.setOnCheckedChangeListener(new SmsCheckedListener(this));
            btnSMSContOnOff.setOnCheckedChangeListener(new ReadSmsCheckedListener(this));
            rootView.findViewById(R.id.btnBeforeMessage).setOnClickListener(new BeforeMessageListener(this));
            rootView.findViewById(R.id.btnAfterMessage).setOnClickListener(new AfterMessageListener(this));
            rootView.findViewById(R.id.btnVoiceSpeed).setOnClickListener(new VoiceSpeedListener(this));
            rootView.findViewById(R.id.btnSpeak).setOnClickListener(new SpeakMessageListener(this));
            rootView.findViewById(R.id.btnAbout).setOnClickListener(new AboutDialogListener(this));

            // Restored after the change listeners are set, so their own handling runs.
            btnDetectOnOff.setChecked(getStatus("detect_status"));
            // setChecked runs a change listener only when the value changes, so a saved false on
            // these unchecked switches runs no handler.
            btnSmsOnOff.setChecked(getStatus("sms_name_status"));
            btnSMSContOnOff.setChecked(getStatus("read_sms_status"));
            // The content-reading row is usable only while sender reading is on.
            layReadSmsStatus.setEnabled(btnSmsOnOff.isChecked());
            return rootView;
        }

        /** The contact's display name for the number, or the number when no contact matches. */
        String getContactName(String number) {
            // Uri.encode keeps a number like +15551234567 as a single path segment, and the
            // one-column projection puts the name at column 0.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
            // The number is kept both when the query returns null and when no row matches, so 0600
            // with no matching contact returns 0600.
            String name = number;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            return name;
        }

        /**
         * This is the same "talker" file the activity uses for the theme. Keys must be spelled
         * exactly as written here, spaces included, so readers and writers agree.
         */
        SharedPreferences getPreferences() {
            return getActivity().getSharedPreferences("talker", Context.MODE_PRIVATE);
        }

        void saveString(String key, String value) {
            getPreferences().edit().putString(key, value).apply();
        }

        void saveStatus(String key, boolean value) {
            getPreferences().edit().putBoolean(key, value).apply();
        }

        void saveInt(String key, int value) {
            getPreferences().edit().putInt(key, value).apply();
        }

        boolean getStatus(String key) {
            // A missing key reads as false, so every switch starts off.
            return getPreferences().getBoolean(key, false);
        }

        /** The saved index into arr_speed; normal when none is saved. */
        int getVoiceSpeed() {
            return getPreferences().getInt("voice_speed", 2);
        }

        String getBeforeMessage() {
            return getPreferences().getString("Before Message", "");
        }

        String getAfterMessage() {
            return getPreferences().getString("AfterMessage", "");
        }
    }
}
