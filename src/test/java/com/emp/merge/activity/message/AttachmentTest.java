/*
 * Sends a picture from a chat and checks each hop: the picker's result turns into a link in the
 * message field, sending puts that link in the SMS, and the bubble opens the picture large. A
 * received SMS gives the chat to open, and the SIM is made ready first so the send can go out.
 */
package com.emp.merge.activity.message;

import static emp.view.signature.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import emp.view.signature.Steps;
import emp.view.Login.R;
import emp.view.sms.HostSms;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** A picture sent from the chat: uploaded to the media server, its short link sent in the SMS, shown large from the bubble. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /**
     * Prefix every link is checked against; the tests expect the part after it to start with 3.
     */
    private static final String LINK = "http://e.link.example/a.jsp?a=";

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void pictureGoesUpItsLinkGoesOutAndTheBubbleOpensItLarge() throws Exception {
        Steps.register("13833330001");
        HostSms.install().receive("13844440001", "发张照片看看");
        Flow.simReady();
        MessageBoxListActivityNew chat = Flow.openChat();
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.neirong));
        click(chat, R.id.upload_attachment);
        click(chat, R.id.attachment_type_1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btnPicture).performClick();
        // Writes a real 40x30 PNG into the cache so the chosen Uri points at a readable image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture button started a picker for a result; that intent is answered with the
        // file's Uri as its data.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TextView text = chat.findViewById(R.id.neirong);
        // The upload is not finished at once; the poll waits until the returned link lands in the
        // field.
        until(() -> text.getText().toString().contains(LINK + "3"));

        click(chat, R.id.fasong);
        // Index 1 of the returned pair is the SMS text, index 0 the destination.
        String sent = Flow.sendSms()[1];
        assertTrue(sent, sent.startsWith(LINK + "3"));

        ListView bubbles = chat.findViewById(R.id.list);
        ImageView[] image = new ImageView[1];
        // Position 1 is the sent bubble after the received one at 0; the poll reassigns the slot
        // each time and stops once the image has a click listener.
        until(() -> (image[0] = bubbles.getAdapter().getView(1, null, bubbles).findViewById(R.id.my_attachment_iv)).hasOnClickListeners());
        image[0].performClick();
        LargeImageActivity large = follow(chat, LargeImageActivity.class);
        ImageView shown = large.findViewById(R.id.imageView1);
        until(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap got = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // 40x30 halved on each side is 20x15, 300 pixels; comparing the area does not care which
        // side is which.
        assertEquals("the uploaded 40x30 picture, read at half size", 20 * 15, got.getWidth() * got.getHeight());
    }
}
