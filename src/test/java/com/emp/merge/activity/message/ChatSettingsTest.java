/*
 * Tests a chat's settings screen, reached by a helper that registers a phone, receives an SMS so a
 * conversation exists, opens that chat and follows its right-hand button. A saved signature is
 * checked by building the settings screen again from the same intent, while a number outside the
 * phone book gets an insert intent instead of the dialog. The background test picks an icon in the
 * central settings and reads the resource behind the chat list's background.
 */
package com.emp.merge.activity.message;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.centersetting.CenterSettingActivity;

import emp.view.signature.Steps;
import emp.view.Login.R;
import emp.view.sms.HostContacts;
import emp.view.sms.HostSms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** A chat's settings (the signature shown to this contact) and the chat background of the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static ChatMsgSettingActivity settings(String phone, String contact) {
        Steps.register(phone);
        HostSms.install().receive(contact, "周末见");
        MessageBoxListActivityNew chat = Flow.openChat();
        // The button may not have its listener yet; a click before it is set would do nothing.
        until(() -> chat.findViewById(R.id.btn_right).hasOnClickListeners());
        click(chat, R.id.btn_right);
        return follow(chat, ChatMsgSettingActivity.class);
    }

    @Test
    public void signatureForAContactIsKeptByTheServer() {
        HostContacts.install("王五", "13855550001");
        // The contact installed just above is what makes the click open the signature dialog
        // rather than the insert screen.
        ChatMsgSettingActivity settings = settings("13833330002", "13855550001");
        click(settings, R.id.set_for_current_contact_sign);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("王总您好");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView sign = settings.findViewById(R.id.contact_sign_value);
        until(() -> "王总您好".equals(sign.getText().toString()));

        // A new activity built from the same intent has none of the first one's view state, so the
        // value it shows has to be loaded again.
        ChatMsgSettingActivity again = Robolectric.buildActivity(ChatMsgSettingActivity.class, settings.getIntent()).setup().get();
        TextView shown = again.findViewById(R.id.contact_sign_value);
        until(() -> "王总您好".equals(shown.getText().toString()));
    }

    @Test
    public void aNumberOutsideTheContactsIsOfferedToThem() {
        // This contact is never put in the phone book.
        ChatMsgSettingActivity settings = settings("13833330003", "13855550002");
        click(settings, R.id.set_for_current_contact_sign);
        Intent insert = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("13855550002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void chosenBackgroundIsUsedByTheChat() {
        // No registration or earlier chat is needed; the chat opened afterwards only has to read
        // the saved background.
        CenterSettingActivity center = start(CenterSettingActivity.class);
        click(center, R.id.RelativeLayout03);
        ChatBgSettingActivity bg = follow(center, ChatBgSettingActivity.class);
        click(bg, R.id.bg_icon_2);
        HostSms.install().receive("13855550003", "换个背景");
        ListView talk = Flow.openChat().findViewById(R.id.list);
        // The second icon gives the chat_bg_b drawable, checked through the resource the list's
        // background was created from.
        assertEquals(R.drawable.chat_bg_b, shadowOf(talk.getBackground()).getCreatedFromResId());
    }
}
