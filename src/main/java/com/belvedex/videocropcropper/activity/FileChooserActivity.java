/*
 * Shows the videos known to the MediaStore in a list and, when one is tapped, starts
 * Activity_option with that video's file path as an extra. Loading depends on the storage
 * permission. onCreate asks for it when it is missing, and starts a VideoFetcherTask only when it
 * is already held. After a grant, PermissionsManager recreates the activity, so onCreate runs
 * again and loads the list. The task queries on a worker thread and hands the cursor to
 * VideoAdapter on the UI thread, and onDestroy cancels the task and detaches the cursor.
 */
package com.belvedex.videocropcropper.activity;

import android.Manifest;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

public class FileChooserActivity extends AppCompatActivity {

    /**
     * Absolute path of the shared Music directory, computed once when the class loads;
     * SettingsActivity shows it when no output folder has been saved.
     */
    public static final String APP_DEFAULT_OUTPUT_FOLDER = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            .toString();


    /**
     * Intent extra key under which the chosen video's absolute path is passed to the next screen.
     */
    public static final String EXTRA_FULL_VIDEO_PATH = "video_path";

    private SwipeRefreshLayout refresher;
    ListView videoList;
    private Cursor videosCursor;
    private VideoFetcherTask fetcherTask;

    private VideoAdapter videoAdapter;

    PermissionsManager permissionsManager;

    TextView emptyVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        permissionsManager = new PermissionsManager(FileChooserActivity.this, permissions);

        // Loading starts below only with the permission; a grant later recreates the activity,
        // which then loads the list.
        if (!permissionsManager.checkPermission()) {
            ActivityCompat.requestPermissions(FileChooserActivity.this,
                    permissions, PermissionsManager.PERMISSION_REQUEST_STORAGE);
        }

        emptyVideoList = (TextView) findViewById(R.id.video_list_empty_tv);
        videoList = (ListView) findViewById(R.id.video_list);
        // The adapter starts with no cursor, so the list stays empty until the fetch task delivers
        // one.
        videoAdapter = new VideoAdapter(this, null);
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(onMediaItemClick());

        refresher = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_videos);
        if (refresher != null) {
            refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshVideoList();
                }
            });
            refresher.setColorSchemeResources(R.color.colorPrimaryDark,
                    R.color.colorHyperLink, R.color.colorAccent);
        }
        if (permissionsManager.checkPermission()) {
            fetcherTask = new VideoFetcherTask();
            // The two arguments are ignored, because doInBackground never reads its params.
            fetcherTask.execute(1, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // With false the running query is not interrupted; a cursor produced after cancellation
        // goes to onCancelled, which closes it.
        if (fetcherTask != null) fetcherTask.cancel(false);
        // changeCursor closes the cursor the adapter held, so the loaded result is released along
        // with the activity.
        videoAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Only hides the refresh spinner by posting to the main thread's queue; no new query is
     * started here.
     */
    private void refreshVideoList() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresher.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsManager.fuckWithPermResult(requestCode, grantResults);
    }

    private AdapterView.OnItemClickListener onMediaItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a cursor-backed adapter the item is the shared cursor moved to this row, so
                // its columns must be read before anything else moves it.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent(FileChooserActivity.this, Activity_option.class);
                intent.putExtra(EXTRA_FULL_VIDEO_PATH,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                startActivity(intent);
            }
        };
    }

    /**
     * Runs the MediaStore video query off the main thread and delivers the cursor back on it, or
     * closes the cursor if the task was cancelled.
     */
    public class VideoFetcherTask extends AsyncTask<Integer, Integer, Cursor> {

        private CursorLoader videoLoader;
        /**
         * Columns read later by the adapter and the click handler: _ID is required by
         * CursorAdapter, DATA gives the file path and DISPLAY_NAME the label.
         */
        String[] projections = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
        };

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before the background step runs; rows come back sorted by
            // display name from Z to A.
            videoLoader = new CursorLoader(FileChooserActivity.this,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, null, null,
                    MediaStore.Video.Media.DISPLAY_NAME + " DESC");
        }

        @Override
        public Cursor doInBackground(Integer... params) {
            return videoLoader.loadInBackground();
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            if (cursor != null) cursor.close();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            videosCursor = cursor;
            // Hidden as soon as any result arrives, whether or not the cursor has rows.
            if (emptyVideoList != null) emptyVideoList.setVisibility(View.GONE);
            videoAdapter.changeCursor(cursor);
            videoAdapter.notifyDataSetChanged();
        }
    }

}
