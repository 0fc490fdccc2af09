/*
 * Tests a download from the enterprise file server that is cut off, resumed and then shown as
 * finished. A 1 MiB file is written where the server serves it and fetched through a local relay
 * port from brittleLink. The relay cuts its first answer after a set number of bytes, so the first
 * attempt stops part way. The test drives DownloadService by hand with Robolectric's
 * ServiceController, once per start intent. It checks the stored DownloadInfo, the file on disk,
 * and the rows of both lists of DownloadTaskListActivity.
 */
package com.selvonix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.emp.merge.application.MyApplication;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.service.DownloadService;

import emp.view.signature.Steps;
import emp.view.Login.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Downloads from the enterprise server's files: the task list, a download broken off and resumed with a Range request, the finished list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskListActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static DownloadInfo stored(String url) {
        // Reads the task's row from the application's database by URL. It returns null until the
        // service has stored the task.
        return MyApplication.getInstance().getMasterDBService().queryDownloadInfoByUrl(url, null);
    }

    /**
     * Builds a fresh view for the first row, so the checks see the adapter's current data rather
     * than a view the screen has drawn.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /** A link to the enterprise file server that breaks off once, after some bytes of its first answer; answers its port. */
    private static int brittleLink(int cut) throws IOException {
        // Port 0 picks a free port on the server host, and the backlog of 5 lets a retry queue
        // while the previous connection is being closed.
        ServerSocket link = new ServerSocket(0, 5, InetAddress.getByName(StandIns.HOST));
        Thread relay = new Thread(() -> {
            for (int n = 0; ; n++) {
                // Each accepted client is paired with a new connection to the file server on port
                // 8888, and both are closed when the pass ends.
                try (Socket client = link.accept(); Socket server = new Socket(StandIns.HOST, 8888)) {
                    // Requests flow from client to server on a daemon thread, while answers are
                    // copied on this thread so the limit can be applied to them.
                    Thread request = new Thread(() -> copy(client, server, Long.MAX_VALUE));
                    request.setDaemon(true);
                    request.start();
                    // Only the first connection (n == 0) is capped. A copy that hits the cap
                    // returns false.
                    if (!copy(server, client, n == 0 ? cut : Long.MAX_VALUE)) {
                        // Linger on with a timeout of 0 makes the close reset the connection
                        // instead of ending it normally, so the client sees a broken transfer.
                        client.setSoLinger(true, 0);
                    }
                } catch (IOException e) {
                    // An accept or connect failure ends the relay thread.
                    return;
                }
            }
        });
        relay.setDaemon(true);
        relay.start();
        return link.getLocalPort();
    }

    /** Copies what one side sends to the other; false when it stopped at the limit. */
    private static boolean copy(Socket from, Socket to, long limit) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[4096];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; sent += n) {
                // The read that would pass the limit is dropped whole, so at most limit bytes
                // reach the other side. With full 4096-byte reads and a limit of 307200, exactly
                // 75 reads are written.
                if (sent + n > limit) {
                    return false;
                }
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // the other side is gone
        }
        // True also covers end of stream and I/O errors, so only the limit makes the copy return
        // false.
        return true;
    }

    @Test
    public void brokenOffDownloadResumesFromWhereItStoppedAndIsListedAsFinished() throws Exception {
        // Storage is marked as mounted before the test. The download save path is built on top of
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] content = new byte[1 << 20];
        // A fixed seed gives the same 1 MiB of content in every run, and the content is compared
        // byte for byte at the end.
        new Random(7).nextBytes(content);
        File served = new File(StandIns.files(), "download/report.bin");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);
        // The cut of 300 * 1024 bytes also counts the response headers, so the first attempt stops
        // well before the 1048576-byte body is complete.
        String url = "http://" + StandIns.HOST + ":" + brittleLink(300 * 1024) + "/enterprise/download/report.bin";
        DownloadInfo task = new DownloadInfo();
        task.setUrl(url);
        task.setSavePath(DownloadParams.getDownladDir() + DownloadParams.DOWNLOAD_SUB_DIR_FILE + "report.bin");
        task.setFileType(4);

        DownloadTaskListActivity screen = Robolectric.buildActivity(DownloadTaskListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.download_task_list_view);
        DownloadService.startDownloadService(screen, task);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                Steps.nextService(DownloadService.class)).create().startCommand(0, 1);
        // Status 3 is the state after the cut. The label "暂停" is checked on the row below.
        Steps.until(() -> stored(url) != null && stored(url).getDownloadStatus() == 3);
        long part = stored(url).getHaveReadSize();
        assertTrue(part > 0 && part < content.length);
        // The bytes already on disk match haveReadSize, and the resumed request continues from
        // that offset.
        assertEquals(part, new File(task.getSavePath()).length());
        Steps.until(() -> list.getAdapter().getCount() == 1
                && "暂停".equals(((TextView) row(list).findViewById(R.id.downloading_percent)).getText().toString()));

        row(list).findViewById(R.id.item_start_icon).performClick();
        // Tapping start issues a new start intent. It is delivered to the same service controller
        // as start id 2.
        service.withIntent(Steps.nextService(DownloadService.class)).startCommand(0, 2);
        Steps.until(() -> stored(url).getDownloadStatus() == 4);
        // The whole file matches, so the resumed part was appended at the right offset without
        // gaps or repeats.
        assertArrayEquals(content, Files.readAllBytes(new File(task.getSavePath()).toPath()));
        assertEquals(content.length, stored(url).getHaveReadSize());

        // The finished tab shows the same task again, now labelled "完成".
        screen.findViewById(R.id.radiobutton_download_finished).performClick();
        Steps.until(() -> list.getAdapter().getCount() == 1
                && "完成".equals(((TextView) row(list).findViewById(R.id.downloading_percent)).getText().toString()));
        // Starting a task that has already finished gives the download_alert_has_finished toast
        // instead of a new download.
        DownloadService.startDownloadService(screen, task);
        Steps.until(() -> screen.getString(R.string.download_alert_has_finished).equals(ShadowToast.getTextOfLatestToast()));
    }
}
