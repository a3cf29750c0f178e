package com.priritec.talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

    CallerNameTalker activity;
    CallerNameTalker.PlaceholderFragment fragment;

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("talker", 0);
    }

    void start() {
        activity = Robolectric.setupActivity(CallerNameTalker.class);
        fragment = (CallerNameTalker.PlaceholderFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    boolean registered(Object receiver) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver);
    }

    int speechRate() throws Exception {
        Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        return ((Bundle) params.get(fragment.tts)).getInt("rate");
    }

    /** Opens a message dialog, types the text and presses OK or Cancel. */
    String editMessage(int button, String text, int choice) {
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.txtMessage);
        String shown = message.getText().toString();
        message.setText(text);
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        return shown;
    }

    @Test
    public void startRestoresSavedSettings() throws Exception {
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
        assertEquals("اتصال من Karim Hadi  الآن", shadowOf(fragment.tts).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(fragment.tts).getQueueMode());
    }

    @Test
    public void aboutFeedbackComposesEmail() {
        start();
        click(R.id.btnAbout);
        TextView feedback = ShadowDialog.getLatestDialog().findViewById(R.id.txtFeedback);
        feedback.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Talk Caller Name Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
