package com.emp.merge.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbebex.mobilebean.ESpaceArticle;
import com.emp.merge.todayview.Staff;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import emp.view.Login.R;
import emp.view.signature.Steps;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The enterprise space: the company feed, posting pictures and videos, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class SpaceHomeTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    /** The space as its sub-title opens it, the company picked from its list. */
    private static ActivityController<SpaceHome> home(String phone) {
        // Steps.pick(0) chooses the first company in the list, and the wait covers the feed's
        // adapter, which is unset until the first load and empty until articles arrive.
        Staff.signIn(phone);
        ActivityController<SpaceHome> home = Steps.subTitle("企业空间", SpaceHome.class);
        Steps.pick(0);
        Steps.until(() -> feed(home.get()) != null && feed(home.get()).getCount() > 0);
        return home;
    }

    private static ListView list(SpaceHome home) {
        return ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static SpaceHomeAdapter feed(SpaceHome home) {
        ListView list = list(home);
        // The adapter is null before the feed's first load, which home() waits out by testing for
        // null here.
        return list.getAdapter() == null ? null : (SpaceHomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ESpaceArticle newest(SpaceHome home) {
        // The tests rely on index 0 holding the newest article, so a fresh post is read from there
        // after a reload.
        return (ESpaceArticle) feed(home).getItem(0);
    }

    /** The row of the article at i, as the list shows it. */
    private static View row(SpaceHome home, int i) {
        // A null convertView makes the adapter build a fresh row for article i, with its own click
        // listeners, independent of what the list has laid out.
        return feed(home).getView(i, null, list(home));
    }

    /** Comes back to the feed, which reloads it. */
    private static void back(ActivityController<SpaceHome> home, int count) {
        // The controller runs only the callbacks it is asked for, so the whole stop-and-return
        // sequence is replayed. An exact count is awaited, for example before+1 after one post,
        // which both outlasts the reload and checks that exactly one article was added.
        home.pause().stop().restart().start().resume();
        Steps.until(() -> feed(home.get()).getCount() == count);
    }

    /** The phone's media store, which the host lacks: the camera's output file handed to it gets a content Uri. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can read the path the app passed, once call has run; it stays null
         * until then.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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

    @Test
    public void photoIsUploadedWithItsThumbnailAndShownInTheFeed() throws Exception {
        ActivityController<SpaceHome> home = home("15955500001");
        int before = feed(home.get()).getCount();
        home.get().findViewById(R.id.send).performClick();
        // The send button only asks for the dialog through startActivityForResult, so the test
        // starts it itself from the recorded intent.
        SpaceTopRightDialog menu = Steps.start(SpaceTopRightDialog.class, shadowOf(home.get()).getNextStartedActivityForResult().intent);
        menu.findViewById(R.id.photo).performClick();
        ReleaseBlog release = Steps.start(ReleaseBlog.class, Steps.next(menu));
        LinearLayout photos = (LinearLayout) release.findViewById(R.id.drawable_edit);
        File photo = null;
        // Each round clicks child 0, the add button, picks the first option, and answers the
        // resulting GET_CONTENT request with a freshly written PNG file Uri.
        for (String name : new String[] {"DCIM/first.png", "DCIM/meeting.png"}) { // a post carries one file: the second replaces the first
            photos.getChildAt(0).performClick();
            Steps.pick(0);
            ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // The first round writes a 100-pixel-wide image and the second a 320-wide one, so the
            // kept file can be told apart by its size below.
            int width = photo == null ? 100 : 320;
            photo = new File(Environment.getExternalStorageDirectory(), name);
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
            shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        assertEquals(2, photos.getChildCount()); // the add button and the one photo
        Steps.type(release, R.id.blog_edit, "周会合影");
        release.findViewById(R.id.send).performClick();
        // Publishing is asynchronous, and the release screen finishes only after the upload
        // succeeds.
        Steps.until(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        back(home, before + 1);
        ESpaceArticle posted = newest(home.get());
        assertEquals("周会合影", posted.getA_content());
        // The stored thumbnail ends in "_min.png", and for the 320-pixel-wide second photo it must
        // be at most 160 wide, while the full file keeps the photo's exact byte size.
        assertTrue(posted.getA_file_min().endsWith("_min.png"));
        assertEquals(Files.size(photo.toPath()), new File(StandIns.files(), posted.getA_file()).length());
        assertTrue(ImageIO.read(new File(StandIns.files(), posted.getA_file_min())).getWidth() <= 160);
        row(home.get(), 0).findViewById(R.id.picture).performClick();
        Intent show = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(posted.getA_file(), show.getStringExtra("weburl"));
        Steps.start(SpaceImageShow.class, show);
    }

    @Test
    public void videoIsRecordedAndPublishedOnlyWithWords() throws Exception {
        ActivityController<SpaceHome> home = home("15955500004");
        int before = feed(home.get()).getCount();
        home.get().findViewById(R.id.send).performClick();
        SpaceTopRightDialog menu = Steps.start(SpaceTopRightDialog.class, shadowOf(home.get()).getNextStartedActivityForResult().intent);
        menu.findViewById(R.id.video).performClick();
        ReleaseVideo release = Steps.start(ReleaseVideo.class, Steps.next(menu));
        // Registered under MediaStore.AUTHORITY before recording, so the app's call to the media
        // store reaches Media and sets scanned.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        release.findViewById(R.id.luzhishipin).performClick();
        ShadowActivity.IntentForResult record = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        // Writes 4096 zero bytes to the path the app handed to Media, standing in for the
        // recording, and that length is checked after the upload.
        Files.write(Media.scanned.toPath(), new byte[4096]);
        shadowOf(release).receiveResult(record.intent, Activity.RESULT_OK, null);
        // Sending with no words shows this toast and leaves the screen open.
        release.findViewById(R.id.send).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        Steps.type(release, R.id.blog_edit, "新品演示");
        release.findViewById(R.id.send).performClick();
        Steps.until(release::isFinishing);

        back(home, before + 1);
        assertTrue(newest(home.get()).getA_file().endsWith(".mp4"));
        assertEquals(4096, new File(StandIns.files(), newest(home.get()).getA_file()).length());
    }

    @Test
    public void commentIsShownInTheFeedAndItsReplyComesFromNewMessages() {
        ActivityController<SpaceHome> home = home("15955500003");
        // The last row holds the oldest article, the welcome post asserted on next.
        int last = feed(home.get()).getCount() - 1;
        assertEquals("欢迎大家使用企业空间，有想法随时分享！", ((ESpaceArticle) feed(home.get()).getItem(last)).getA_content());
        row(home.get(), last).findViewById(R.id.comment_btn).performClick();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.pinlun_ll).getVisibility());
        Steps.type(home.get(), R.id.pinglun_et, "已经在用了");
        home.get().findViewById(R.id.pinglun_btn).performClick();
        // The comment is posted asynchronously, and the article's comment list is refreshed in the
        // feed.
        Steps.until(() -> ((ESpaceArticle) feed(home.get()).getItem(last)).getSpace_comment_list().size() == 1);
        LinearLayout comments = (LinearLayout) row(home.get(), last).findViewById(R.id.comment);
        assertEquals("张伟：已经在用了", ((TextView) comments.getChildAt(0)).getText().toString());

        // A second phone signs in as the author, whose feed should flag the new comment.
        ActivityController<SpaceHome> author = home("15955500001");
        View news = author.get().findViewById(R.id.new_msg_layout);
        Steps.until(() -> news.getVisibility() == View.VISIBLE);
        news.performClick();
        CommentActivity reply = Steps.start(CommentActivity.class, shadowOf(author.get()).getNextStartedActivity());
        ListView list = (ListView) reply.findViewById(R.id.listview);
        // Exactly one unanswered comment is listed, and Steps.row picks it as the comment to reply
        // to.
        assertEquals(1, list.getAdapter().getCount());
        Steps.row(list, 0);
        Steps.type(reply, R.id.pinglun_et, "谢谢支持");
        reply.findViewById(R.id.pinglun_btn).performClick();
        // Once the reply is sent, the answered comment leaves the list.
        Steps.until(() -> list.getAdapter().getCount() == 0);

        int count = feed(author.get()).getCount();
        // The article count is unchanged, so the reload is awaited on it and then on the article's
        // comment list growing to two.
        back(author, count);
        Steps.until(() -> ((ESpaceArticle) feed(author.get()).getItem(count - 1)).getSpace_comment_list().size() == 2);
        comments = (LinearLayout) row(author.get(), count - 1).findViewById(R.id.comment);
        // The reply is rendered as replier, " 回复 ", the commenter, "：" and the text, as the second
        // comment row.
        assertEquals("王建国 回复 张伟：谢谢支持", ((TextView) comments.getChildAt(1)).getText().toString());
    }

    @Test
    public void postDetailForwardsThePost() {
        ESpaceArticle post = new ESpaceArticle();
        post.setA_id(1);
        post.setA_content("欢迎大家使用企业空间，有想法随时分享！");
        String data = new Gson().toJson(post);
        // The article is passed in as Gson JSON under "blogData", and setup runs the activity up
        // to resumed.
        BlogDetail detail = Robolectric.buildActivity(BlogDetail.class, new Intent().putExtra("blogData", data)).setup().get();
        detail.findViewById(R.id.send).performClick();
        Intent forward = shadowOf(detail).getNextStartedActivity();
        // Forwarding passes the same JSON string on to ForwardBlog, and the detail screen
        // finishes.
        assertEquals(data, forward.getStringExtra("blogData"));
        Steps.start(ForwardBlog.class, forward);
        assertTrue(detail.isFinishing());
    }
}
