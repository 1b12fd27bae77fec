/*
 * End-to-end tests of the eight ffmpeg tools, run with the ffmpeg and ffprobe programs on the
 * path. setUp makes a 4-second 160x120 test clip with a sine tone and points the settings' output
 * folder at a temporary folder. Each test presses a button on the tool menu and starts
 * MainActivity from the intent that press produced. It then runs the tool, waits for the status to
 * leave "Working..." and inspects the result with ffprobe.
 */
package com.belvedex.videocropcropper.activity;

import static com.belvedex.videocropcropper.activity.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File video, folder;
    private Context app;

    @Before
    public void setUp() throws Exception {
        video = new File(temp.getRoot(), "clip.mp4");
        // "-g 1" makes every frame a keyframe, so the stream-copying cut can begin exactly at 1
        // second.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=4", "-f", "lavfi",
                "-i", "sine=duration=4", "-c:v", "mpeg4", "-q:v", "2", "-g", "1", "-c:a", "aac", video.getPath());
        folder = new File(temp.getRoot(), "out");
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the folder is stored before any activity reads it.
        app.getSharedPreferences(SettingsActivity.DEFAULT_MUSIC_FOLDER_NAME, Context.MODE_PRIVATE).edit()
                .putString(SettingsActivity.DEFAULT_MUSIC_FOLDER_KEY, folder.getPath()).commit();
    }

    /** Starts the tool as the tool menu does, with the cut fields filled in, and waits for it. */
    private String tool(int button, String path, String start, String end) throws Exception {
        // Passes the path under the same extra the video list uses.
        Intent menu = new Intent().putExtra(FileChooserActivity.EXTRA_FULL_VIDEO_PATH, path);
        Activity_option option = Robolectric.buildActivity(Activity_option.class, menu).setup().get();
        option.findViewById(button).performClick();
        // Builds the tool from the intent the menu actually started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(option).getNextStartedActivity()).setup().get();
        ((EditText) main.findViewById(R.id.main_start)).setText(start);
        ((EditText) main.findViewById(R.id.main_end)).setText(end);
        main.findViewById(R.id.main_run).performClick();
        TextView status = main.findViewById(R.id.main_status);
        // The status changes only when FfmpegTask finishes or a check fails.
        waitFor(() -> !status.getText().toString().equals("Working..."));
        return status.getText().toString();
    }

    private String tool(int button) throws Exception {
        return tool(button, video.getPath(), "", "");
    }

    /**
     * Merging the error stream puts ffmpeg's message into the failure text of the assertion.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    private static double length(File file) throws Exception {
        // Prints only the duration, as a bare number such as "4.000000".
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()));
    }

    /**
     * ffprobe prints one codec type per line; collapsing the whitespace gives "video audio".
     */
    private static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                file.getPath()).replaceAll("\\s+", " ");
    }

    /**
     * Mirrors MainActivity's naming: "clip", then "_" and the tool's name, then the ending.
     */
    private File result(String tool, String ending) {
        return new File(folder, "clip_" + tool + ending);
    }

    @Test
    public void compressGivesASmallerPlayableFile() throws Exception {
        assertEquals("Saved to " + result("compressed", ".mp4"), tool(R.id.compres_video));
        assertTrue(result("compressed", ".mp4").length() < video.length());
        // Durations are compared within a quarter of a second.
        assertEquals(4, length(result("compressed", ".mp4")), 0.25);
    }

    @Test
    public void cutKeepsStartToEnd() throws Exception {
        tool(R.id.cut_video, video.getPath(), "1", "3");
        // A start of 1 and an end of 3 keep 2 seconds.
        assertEquals(2, length(result("cut", ".mp4")), 0.25);
    }

    @Test
    public void imagesAreOneASecond() throws Exception {
        tool(R.id.extrect_img);
        String[] images = result("images", "").list();
        Arrays.sort(images);
        // One frame per second of a 4-second clip gives four images.
        assertArrayEquals(new String[]{"001.jpg", "002.jpg", "003.jpg", "004.jpg"}, images);
    }

    @Test
    public void audioIsAnMp3WithNoVideo() throws Exception {
        tool(R.id.extrect_audio);
        assertEquals("audio", streams(result("audio", ".mp3")));
    }

    @Test
    public void fadeKeepsTheLengthAndTheVideo() throws Exception {
        tool(R.id.add_fad_in_out);
        assertEquals(4, length(result("fade", ".mp4")), 0.25);
        assertEquals("video audio", streams(result("fade", ".mp4")));
    }

    @Test
    public void fastHalvesAndSlowDoublesTheLength() throws Exception {
        tool(R.id.fast_motion);
        assertEquals(2, length(result("fast", ".mp4")), 0.25);
        tool(R.id.slow_motion);
        assertEquals(8, length(result("slow", ".mp4")), 0.25);
    }

    @Test
    public void reverseKeepsTheLength() throws Exception {
        tool(R.id.reverse_video);
        assertEquals(4, length(result("reversed", ".mp4")), 0.25);
    }

    @Test
    public void mistakesAreToldAndRunNothing() throws Exception {
        // A null path gets the "choose" message; a cut with no end gets the "start and end"
        // message.
        assertEquals("Choose a video first", tool(R.id.compres_video, null, "", ""));
        assertEquals("Enter the start and the end in seconds", tool(R.id.cut_video, video.getPath(), "1", ""));
        // Neither mistake reached the point where the output folder is made.
        assertFalse(folder.exists());
        File broken = temp.newFile("broken.mp4");
        Files.write(broken.toPath(), "no video".getBytes(StandardCharsets.UTF_8));
        // A text file named .mp4 makes ffmpeg exit with an error, so the status starts with
        // "Failed".
        assertTrue(tool(R.id.reverse_video, broken.getPath(), "", "").startsWith("Failed"));
    }

    @Test
    public void notificationFollowsTheSwitch() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        tool(R.id.extrect_audio);
        // The switch is on by default, so the run posts one notification.
        assertEquals(1, shadowOf(manager).size());
        manager.cancelAll();
        app.getSharedPreferences(SettingsActivity.DEFAULT_MUSIC_FOLDER_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SettingsActivity.SHOW_NOTIFICATION_PREF, false).commit();
        tool(R.id.extrect_audio);
        // Once the switch is stored as false, the run posts nothing.
        assertEquals(0, shadowOf(manager).size());
    }
}
