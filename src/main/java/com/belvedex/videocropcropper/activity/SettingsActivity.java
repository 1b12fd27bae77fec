/*
 * Lets the user pick a default music folder and toggle notifications, saving both in a private
 * SharedPreferences file. onCreate requests the storage permission if it is missing and wires up
 * the switch. It then fills the views from the saved values, may show an interstitial ad and loads
 * a banner ad. refreshUI reads the preferences back into the views, both at start and after each
 * folder choice.
 */
package com.belvedex.videocropcropper.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belvedex.videocropcropper.R;

import java.io.File;
import java.util.Random;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Preference key for the chosen folder's absolute path; while it is absent, the shared Music
     * directory is shown instead.
     */
    public static final String DEFAULT_MUSIC_FOLDER_KEY
            = "com.photoappdeveloper.videotomp3conveter.DEFAULT_MUSIC_FOLDER";
    public static final String SHOW_NOTIFICATION_PREF = "show_noti";

    SharedPreferences prefs;
    private Switch showNotiFicationSwitch;
    /**
     * Used as the name of the preferences file, not as a folder.
     */
    public static final String DEFAULT_MUSIC_FOLDER_NAME
            = "com.photoappdeveloper.videotomp3conveter";
    AdView adView;

    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        permissionsManager = new PermissionsManager(SettingsActivity.this, permissions);

        if (!permissionsManager.checkPermission()) {
            ActivityCompat.requestPermissions(SettingsActivity.this,
                    permissions, PermissionsManager.PERMISSION_REQUEST_STORAGE);
        }

        showNotiFicationSwitch = (Switch)findViewById(R.id.notification_switch);

        prefs = getSharedPreferences(DEFAULT_MUSIC_FOLDER_NAME, MODE_PRIVATE);
        // The listener is attached before refreshUI, so the setChecked call there fires it and
        // writes the stored value back unchanged.
        listenForSwitchChange();
        refreshUI();

        Random r = new Random();
        // nextInt(3) returns 0 to 2, so a loaded interstitial is shown on about a third of the
        // visits.
        int i1 = r.nextInt(3);

        // The null and isLoaded checks skip the interstitial when none has been created or it has
        // not finished loading.
        if (i1 == 2 && AppConstants.interstitial != null && AppConstants.interstitial.isLoaded()) {
            AppConstants.interstitial.show();
        }


        adView = (AdView) findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        try {
           adView.loadAd(adRequest);
        }
        catch (Exception ex){}

    }

    private void listenForSwitchChange(){
        showNotiFicationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes asynchronously, so the value is visible in memory at once but may
                // reach disk later.
                prefs.edit().putBoolean(SHOW_NOTIFICATION_PREF, isChecked).apply();
            }
        });
    }

    /**
     * The View argument is not read; the selected file's absolute path is saved under the folder
     * key, and the screen is then refreshed.
     */
    public void showMusicFolderChooserDialog(View view) {
        new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                prefs.edit().putString(DEFAULT_MUSIC_FOLDER_KEY,
                        file.getAbsolutePath()).apply();
                Snackbar.make(
                                findViewById(R.id.settings_activity_layout_root),
                        "Default Music folder updated",
                        Snackbar.LENGTH_SHORT).show();
                refreshUI();
            }
        }).showDialog();
    }

    private void refreshUI() {
        // Falls back to the public Music directory until a folder has been saved.
        String currentDefaultPath = prefs.getString(DEFAULT_MUSIC_FOLDER_KEY,
                FileChooserActivity.APP_DEFAULT_OUTPUT_FOLDER);
        TextView folderTV = (TextView) findViewById(R.id.settings_default_music_folder);
        folderTV.setText(currentDefaultPath);

        // Notifications count as enabled when nothing has been stored yet.
        boolean showNoti = prefs.getBoolean(SHOW_NOTIFICATION_PREF, true);
        showNotiFicationSwitch.setChecked(showNoti);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsManager.fuckWithPermResult(requestCode, grantResults);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id, and finishing returns to the
            // previous screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
