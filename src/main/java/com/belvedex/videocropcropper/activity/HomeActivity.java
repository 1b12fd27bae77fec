package com.belvedex.videocropcropper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvedex.videocropcropper.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Launcher screen: opens the video list and the settings, loads the interstitial and the promo
 * list, and owns the exit (message 111 from Activity_Exit).
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * The promo list; filled in place, since the promo adapters hold this same list.
     */
    public static final ArrayList<HashMap<String, String>> add1 = new ArrayList<>();
    /**
     * The promo server's address; each entry's image is url1 followed by its "name".
     */
    public static String url1;
    /**
     * Static so the exit screen can post to it. Each onCreate replaces it, so it belongs to the
     * newest home screen.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_videos).setOnClickListener(this);
        findViewById(R.id.home_settings).setOnClickListener(this);

        AppConstants.initAdMob(getResources().getString(R.string.interstitial_full_screen), this);

        // Set before the task starts, since entries' images are built from url1.
        url1 = getResources().getString(R.string.promo_url);
        new PromoTask().execute(url1 + "apps.json");

        // Message 111 comes from Yes on the exit screen: close it (222) and this screen.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 111) {
                    // The exit screen's handler may be null. Then only this screen closes.
                    if (Activity_Exit.handler != null) {
                        Activity_Exit.handler.sendEmptyMessage(222);
                    }
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only two views use this listener, so anything but the videos button opens the settings.
        if (v.getId() == R.id.home_videos) {
            startActivity(new Intent(this, FileChooserActivity.class));
        } else {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the app here; the exit screen's Yes does, through message 111.
        startActivity(new Intent(this, Activity_Exit.class));
    }

    /**
     * Reads the promo list, a JSON array of objects with "appname", "name" and "url"; without a
     * network or a server the list stays empty.
     */
    static class PromoTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            try (InputStream in = new URL(urls[0]).openStream()) {
                // The "\\A" delimiter makes next() return the whole stream. An empty response
                // throws, which leaves the list empty.
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getString turns numbers and booleans into their text, so every value
                        // lands in the map as a string.
                        map.put(key, entry.getString(key));
                    }
                    list.add(map);
                }
            } catch (Exception e) {
                // A failure partway through gives an empty list, never a partial one.
                list.clear();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
            // Runs on the main thread. add1 is refilled in place, never replaced, so the adapters
            // holding it see the new entries.
            add1.clear();
            add1.addAll(list);
        }
    }
}
