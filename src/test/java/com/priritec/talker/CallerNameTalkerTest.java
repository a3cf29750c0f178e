/*
 * Robolectric tests drive the real activity and fragment through clicks, dialogs and broadcasts.
 * They then check the saved preferences, receiver registration, labels and text-to-speech output.
 * Tests seed the "talker" preferences with commit() before start(), so onCreateView restores that
 * state. Helpers send broadcasts and idle the main looper, so receivers have already spoken when
 * the asserts run. A fake contacts provider answers the name lookups.
 */
package com.priritec.talker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallerNameTalkerTest {

    /** The phone's contacts: one contact, Ali, at +15551234567. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so its only column is the display name the
            // app reads as column 0. getLastPathSegment returns the decoded number, so it compares
            // equal to the raw +15551234567.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("+15551234567")) {
                cursor.addRow(new Object[]{"Ali"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    CallerNameTalker activity;
    CallerNameTalker.PlaceholderFragment fragment;

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("talker", 0);
    }

    void start() {
        activity = Robolectric.setupActivity(CallerNameTalker.class);
        // The fragment is found by the container id it was added to.
        fragment = (CallerNameTalker.PlaceholderFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    boolean registered(Object receiver) {
        // Matches by identity against every receiver registered on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
    }

    void broadcast(Intent intent) {
        // sendBroadcast only queues delivery on the main looper, so idling runs onReceive before
        // this returns.
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void ring(String number) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** An SMS "Hi" from +15551234567, as one GSM SMS-DELIVER PDU. */
    void receiveSms() {
        String hex = "00040B915155214365F7000062211612000000" + "02C834";
        // Each pair of hex digits becomes one byte, so the array is half the string's length.
        // "format" tells getMessagesFromIntent how to parse the pdus.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
    }

    String lastSpoken() {
        return shadowOf(fragment.tts).getLastSpokenText();
    }

    int speechRate() throws Exception {
        // Reads the rate back from the engine's private parameter bundle. As the assertions here
        // show, it is kept there as an int of the rate times 100, so 1.5f gives 150.
        Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        return ((Bundle) params.get(fragment.tts)).getInt("rate");
    }

    /** Opens a message dialog, types the text and presses OK or Cancel. */
    String editMessage(int button, String text, int choice) {
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.txtMessage);
        // Returns the text shown before editing, so callers can check what the dialog preloaded.
        String shown = message.getText().toString();
        message.setText(text);
        dialog.findViewById(choice).performClick();
        // Both OK and Cancel must close the dialog.
        assertFalse(dialog.isShowing());
        return shown;
    }

    @Test
    public void startRestoresSavedSettings() throws Exception {
        // Sender reading saved on, with voice_speed 3, must come back as a checked switch, an
        // enabled content row, a registered SMS receiver and rate 1.5, read as 150.
        prefs().edit().putBoolean("sms_name_status", true).putBoolean("read_sms_status", true)
                .putString("Before Message", "اتصال من").putInt("voice_speed", 3).commit();
        start();
        assertTrue(fragment.btnSmsOnOff.isChecked());
        assertTrue(fragment.layReadSmsStatus.isEnabled());
        assertTrue(registered(fragment.saySmsReceiver));
        assertEquals("SMS read is ON", fragment.readSMSStatus.getText().toString());
        assertEquals("اتصال من", fragment.msgBefore);
        assertEquals(150, speechRate());
    }

    @Test
    public void smsRowTogglesSenderReading() {
        start();
        // With nothing saved, the content-reading row starts disabled. Each click on the sender
        // row flips the switch, the preference, the receiver and that row together.
        assertFalse(fragment.layReadSmsStatus.isEnabled());
        click(R.id.laySmsStatus);
        assertEquals("قارئ محتوى الرسالة ON", fragment.senderNameStatus.getText().toString());
        assertTrue(prefs().getBoolean("sms_name_status", false));
        assertTrue(registered(fragment.saySmsReceiver));
        assertTrue(fragment.layReadSmsStatus.isEnabled());
        click(R.id.laySmsStatus);
        assertFalse(prefs().getBoolean("sms_name_status", true));
        assertFalse(registered(fragment.saySmsReceiver));
        assertFalse(fragment.layReadSmsStatus.isEnabled());
    }

    @Test
    public void readSmsRowTogglesContentReading() {
        start();
        click(R.id.layReadSmsStatus);
        assertEquals("SMS read is ON", fragment.readSMSStatus.getText().toString());
        assertTrue(prefs().getBoolean("read_sms_status", false));
    }

    @Test
    public void beforeMessageIsSavedOnOkOnly() {
        start();
        // The first dialog preloads the empty default. The second preloads the text saved by OK,
        // and Cancel leaves it unchanged in both the field and the preferences.
        assertEquals("", editMessage(R.id.btnBeforeMessage, "المتصل", R.id.btnOk));
        assertEquals("المتصل", editMessage(R.id.btnBeforeMessage, "غيره", R.id.btnCancel));
        assertEquals("المتصل", fragment.msgBefore);
        assertEquals("المتصل", prefs().getString("Before Message", null));
    }

    @Test
    public void afterMessageIsSaved() {
        start();
        editMessage(R.id.btnAfterMessage, "يتصل بك", R.id.btnOk);
        assertEquals("يتصل بك", fragment.msgAfter);
        assertEquals("يتصل بك", prefs().getString("AfterMessage", null));
    }

    @Test
    public void voiceSpeedIsChosenSavedAndPreselected() throws Exception {
        start();
        click(R.id.btnVoiceSpeed);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no saved speed, index 2 is preselected. Picking item 0 saves 0 and sets 0.5, read
        // as 50, and the next dialog preselects 0.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, prefs().getInt("voice_speed", -1));
        assertEquals(50, speechRate());

        click(R.id.btnVoiceSpeed);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(100, speechRate());
    }

    @Test
    public void speakButtonQueuesSample() {
        prefs().edit().putString("Before Message", "اتصال من").putString("AfterMessage", "الآن").commit();
        start();
        click(R.id.btnSpeak);
        // The sample joins the saved before message, a sample name and the after message, and is
        // queued with QUEUE_ADD.
        assertEquals("اتصال من Karim Hadi  الآن", lastSpoken());
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(fragment.tts).getQueueMode());
    }

    @Test
    public void aboutFeedbackComposesEmail() {
        start();
        click(R.id.btnAbout);
        TextView feedback = ShadowDialog.getLatestDialog().findViewById(R.id.txtFeedback);
        feedback.performClick();
        // The feedback link starts an activity whose intent carries the subject checked here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Talk Caller Name Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void detectRowTogglesCallReceiver() {
        start();
        // Two clicks on the row must turn detection on and then off, with the preference and the
        // call receiver's registration following.
        click(R.id.layDetectStatus);
        assertEquals("ناطق اسم المتصل ON", fragment.detectStatus.getText().toString());
        assertTrue(prefs().getBoolean("detect_status", false));
        assertTrue(registered(fragment.callReceiver));
        click(R.id.layDetectStatus);
        assertFalse(prefs().getBoolean("detect_status", true));
        assertFalse(registered(fragment.callReceiver));
    }

    @Test
    public void ringingCallSpeaksContactNameOrNumber() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // detect_status saved as true makes onCreateView register the call receiver before any
        // ring.
        prefs().edit().putBoolean("detect_status", true).putString("Before Message", "اتصال من")
                .putString("AfterMessage", "الآن").commit();
        start();
        ring("+15551234567");
        assertEquals("اتصال من Ali الآن", lastSpoken());
        // An unmatched number is spoken as the number itself.
        ring("0600");
        assertEquals("اتصال من 0600 الآن", lastSpoken());

        // After detection is turned off, a third ring adds nothing, so the spoken list stays at
        // two.
        click(R.id.layDetectStatus);
        ring("+15551234567");
        assertEquals(2, shadowOf(fragment.tts).getSpokenTextList().size());
    }

    @Test
    public void smsSpeaksSenderThenBodyWhenContentReadingIsOn() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        start();
        // Sender reading alone speaks only the contact name. Once content reading is on, the body
        // follows after a space.
        click(R.id.laySmsStatus);
        receiveSms();
        assertEquals("Ali", lastSpoken());
        click(R.id.layReadSmsStatus);
        receiveSms();
        assertEquals("Ali Hi", lastSpoken());
    }

    @Test
    public void themeMenuMakesMessageDialogsWhiteAfterRestart() {
        start();
        // The menu click saves the white theme and recreates the activity. Resetting the static
        // field to default makes the next start prove the theme comes back from preferences, where
        // the light theme is expected to give black dialog text.
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        CallerNameTalker.SELECTED_THEME = CallerNameTalker.DEFAULT_THEME;
        start();
        click(R.id.btnAfterMessage);
        EditText message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals(Color.BLACK, message.getCurrentTextColor());
    }
}
