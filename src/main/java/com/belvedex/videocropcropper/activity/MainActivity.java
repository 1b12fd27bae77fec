/*
 * Runs one of eight ffmpeg tools on a chosen video. It reads the tool number, a video flag, the
 * path and a title from the starting intent. On Run it checks the input, builds an ffmpeg argument
 * list and hands it to FfmpegTask. The result is named from the input's base name plus TOOLS[key -
 * 1], inside the folder from the settings. FfmpegTask waits for the process off the main thread.
 * It then reports on statusText and, if prefs allow, in a notification whose id is key.
 */
package com.belvedex.videocropcropper.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the tool chosen in Activity_option ("key" 1 to 8) on the chosen video ("path") with the
 * ffmpeg program, and writes the result into the output folder of the settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Indexed by key - 1, so key must be 1 to 8: key 1 gives "compressed" and key 8 gives
     * "reversed".
     */
    static final String[] TOOLS = {"compressed", "cut", "images", "audio", "fade", "fast", "slow", "reversed"};

    int key, video;
    String path;
    EditText startText, endText;
    TextView statusText;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without a "key" extra the tool is 1, compress.
        key = getIntent().getIntExtra("key", 1);
        // 0 means no video was chosen; onClick then refuses to run.
        video = getIntent().getIntExtra("video", 0);
        path = getIntent().getStringExtra("path");
        setTitle(getIntent().getStringExtra("name"));
        // The same preferences file the settings screen writes both the output folder and the
        // notification switch to.
        prefs = getSharedPreferences(SettingsActivity.DEFAULT_MUSIC_FOLDER_NAME, MODE_PRIVATE);

        ((TextView) findViewById(R.id.main_path)).setText(path);
        startText = (EditText) findViewById(R.id.main_start);
        endText = (EditText) findViewById(R.id.main_end);
        statusText = (TextView) findViewById(R.id.main_status);
        // Only Cut takes a start and an end.
        int cutFields = key == 2 ? View.VISIBLE : View.GONE;
        startText.setVisibility(cutFields);
        endText.setVisibility(cutFields);
        findViewById(R.id.main_run).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String start = startText.getText().toString().trim();
        String end = endText.getText().toString().trim();
        // Both checks return before any folder is made or ffmpeg is started.
        if (video == 0) {
            statusText.setText("Choose a video first");
            return;
        }
        if (key == 2 && (start.isEmpty() || end.isEmpty())) {
            statusText.setText("Enter the start and the end in seconds");
            return;
        }

        // The output folder from the settings, or the app's default folder when none is stored.
        File folder = new File(prefs.getString(SettingsActivity.DEFAULT_MUSIC_FOLDER_KEY,
                FileChooserActivity.APP_DEFAULT_OUTPUT_FOLDER));
        // Strips only the last extension: "clip.mp4" gives "clip", "a.b.mp4" gives "a.b", and a
        // name without a dot is kept whole.
        String name = new File(path).getName().replaceFirst("\\.[^.]*$", "");
        // Images go into a new folder; audio into an mp3; every other tool makes an mp4.
        String out = new File(folder, name + "_" + TOOLS[key - 1]).getPath()
                + (key == 3 ? "" : key == 4 ? ".mp3" : ".mp4");

        // "-y" lets ffmpeg overwrite an earlier result of the same tool without asking.
        List<String> command = new ArrayList<>(Arrays.asList(getString(R.string.ffmpeg_path), "-y"));
        if (key == 2) {
            // Placed before "-i", so ffmpeg seeks in the input before reading it.
            command.addAll(Arrays.asList("-ss", start));
        }
        command.addAll(Arrays.asList("-i", path));
        switch (key) {
            case 1:
                command.addAll(Arrays.asList("-vcodec", "libx264", "-crf", "30", "-preset", "veryfast",
                        "-c:a", "aac", "-b:a", "64k", out));
                break;
            case 2:
                // "-t" takes a duration, not an end time: start 1 and end 3 give "-t 2.0".
                double length = Double.parseDouble(end) - Double.parseDouble(start);
                // The streams are copied without re-encoding.
                command.addAll(Arrays.asList("-t", String.valueOf(length), "-c", "copy", out));
                break;
            case 3:
                // Here out names a folder, not a file, and the images are written inside it.
                new File(out).mkdirs();
                // One frame per second, numbered 001.jpg, 002.jpg and so on; a 4-second clip gives
                // four images.
                command.addAll(Arrays.asList("-vf", "fps=1", out + "/%03d.jpg"));
                break;
            case 4:
                command.addAll(Arrays.asList("-vn", "-c:a", "libmp3lame", "-q:a", "4", out));
                break;
            case 5:
                command.addAll(Arrays.asList("-c:v", "copy",
                        "-af", "afade=t=in:d=3,areverse,afade=t=in:d=3,areverse", out));
                break;
            case 6:
                // Halving the timestamps and doubling the audio tempo turns 4 seconds into 2.
                command.addAll(Arrays.asList("-vf", "setpts=0.5*PTS", "-af", "atempo=2.0", out));
                break;
            case 7:
                // The reverse of the fast tool: 4 seconds become 8.
                command.addAll(Arrays.asList("-vf", "setpts=2.0*PTS", "-af", "atempo=0.5", out));
                break;
            default:
                // Reached for key 8.
                command.addAll(Arrays.asList("-vf", "reverse", "-af", "areverse", out));
        }
        folder.mkdirs();
        statusText.setText("Working...");
        new FfmpegTask(out).execute(command.toArray(new String[0]));
    }

    /**
     * Runs ffmpeg off the main thread and tells of its result on the status line and, when the
     * settings' switch is on, in a notification.
     */
    class FfmpegTask extends AsyncTask<String, Void, Boolean> {

        private final String out;

        FfmpegTask(String out) {
            this.out = out;
        }

        @Override
        protected Boolean doInBackground(String... command) {
            try {
                // ffmpeg's output and errors both go to ffmpeg.log in the cache, which is
                // rewritten on each run.
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(new File(getCacheDir(), "ffmpeg.log")).start();
                // Only exit code 0 counts as success; an exception, such as a missing program,
                // counts as failure.
                return process.waitFor() == 0;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            String message = done ? "Saved to " + out : "Failed: ffmpeg could not make " + out;
            statusText.setText(message);
            // Notifications are on unless the settings switch has stored false.
            if (prefs.getBoolean(SettingsActivity.SHOW_NOTIFICATION_PREF, true)) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(MainActivity.this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(getTitle())
                        .setContentText(message);
                // Android O and later need a channel before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel("tools", "Video tools",
                            NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId("tools");
                }
                // Using key as the id makes a new result of the same tool replace that tool's
                // earlier notification.
                manager.notify(key, builder.build());
            }
        }
    }
}
