/*
 * Robolectric tests of the video list screen. setUp registers a media provider and creates two
 * empty mp4 files in Movies. It then grants the storage permission, starts the activity and waits
 * for its list to load. The tests cover three things: tapping a video passes it through the tool
 * menu to a tool, a pull-down refresh starts and ends, and the granted and denied permission
 * results behave as expected.
 */
package com.belvedex.videocropcropper.activity;

import static com.belvedex.videocropcropper.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    private File beach, party;
    private ActivityController<FileChooserActivity> controller;
    private FileChooserActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Registers MediaStoreProvider under the "media" authority, so the activity's video
        // queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        beach = new File(movies, "beach.mp4");
        party = new File(movies, "party.mp4");
        beach.createNewFile();
        party.createNewFile();
        // Granted before setup so the first query can return the two files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.video_list);
        // The list fills asynchronously, so the test polls until rows appear.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * Builds the row view from the adapter and reads the display name shown in it.
     */
    private String name(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.video_display_name)).getText().toString();
    }

    @Test
    public void tapOpensTheToolMenuWithThatVideo() {
        // party.mp4 is listed before beach.mp4, even though beach.mp4 was created first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("party.mp4", name(0));
        assertEquals("beach.mp4", name(1));

        // Taps position 1, which is beach.mp4.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_option.class.getName(), menu.getComponent().getClassName());
        // recreate() checks that the menu keeps the chosen video across being rebuilt.
        Activity_option option = Robolectric.buildActivity(Activity_option.class, menu).setup().recreate().get();
        option.findViewById(R.id.slow_motion).performClick();
        Intent tool = shadowOf(option).getNextStartedActivity();
        // The intent of the slow-motion tool carries beach's path and a video flag of 1.
        assertEquals(beach.getPath(), tool.getStringExtra("path"));
        assertEquals(1, tool.getIntExtra("video", 0));
    }

    @Test
    public void pullDownEndsRefreshing() {
        SwipeRefreshLayout refresher = activity.findViewById(R.id.swipe_to_refresh_videos);
        long now = SystemClock.uptimeMillis();
        // A press near the top followed by a 290-pixel drag downward is enough to start the
        // refresh.
        refresher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 300, 0));
        assertTrue(refresher.isRefreshing());
        // Running the queued main-thread work ends the refresh.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresher.isRefreshing());
    }

    @Test
    public void grantedRecreatesAndDeniedShowsTheWayToTheSettings() throws Exception {
        // This activity starts without the permission, so its list must stay empty.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second activity started after the grant serves as the signal that the first activity's
        // query has finished.
        ListView later = Robolectric.buildActivity(FileChooserActivity.class).setup().get().findViewById(R.id.video_list);
        // The queries run one after another, so one started without the permission is back by now.
        waitFor(() -> later.getAdapter().getCount() > 0);
        assertEquals(0, ((ListView) activity.findViewById(R.id.video_list)).getAdapter().getCount());
        // Reporting a grant recreates the activity, so the controller then holds a new instance
        // whose list loads both files.
        activity.onRequestPermissionsResult(PermissionsManager.PERMISSION_REQUEST_STORAGE,
                new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        ListView reloaded = controller.get().findViewById(R.id.video_list);
        waitFor(() -> reloaded.getAdapter().getCount() > 0);
        assertEquals(2, reloaded.getAdapter().getCount());

        // With the permission denied again, a denied result replaces the content with an
        // explanation and a button.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        activity.onRequestPermissionsResult(PermissionsManager.PERMISSION_REQUEST_STORAGE,
                new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // The explanation is the first child of the content view's first child: a text, then the
        // button.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout explanation = (LinearLayout) root.getChildAt(0);
        assertTrue(((TextView) explanation.getChildAt(0)).getText().toString().contains("storage permissions"));
        ((Button) explanation.getChildAt(1)).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The button opens this app's details page in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }
}
