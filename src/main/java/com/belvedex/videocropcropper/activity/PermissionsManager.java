/*
 * Checks a runtime permission and reacts to the result on behalf of an activity. The activity
 * builds it with its permission list and calls checkPermission before requesting. It then forwards
 * onRequestPermissionsResult to the result handler. A grant recreates the activity, while a denial
 * swaps the screen for a message and a button that opens this app's system settings page.
 */
package com.belvedex.videocropcropper.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionsManager {

    /**
     * Request code the activities pass to requestPermissions; the handler ignores results with any
     * other code.
     */
    public static final int PERMISSION_REQUEST_STORAGE = 2;

    private Activity context;
    private String[] permissions;

    public PermissionsManager(Activity context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public boolean checkPermission() {
        // Only the first permission in the array is checked, so the array must not be empty.
        int permissionCheck = ContextCompat.checkSelfPermission(context, permissions[0]);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void fuckWithPermResult(int reqCode, int[] grantResults) {
        switch (reqCode) {
            case PERMISSION_REQUEST_STORAGE: {
                // An empty result array, which the system delivers when the request is
                // interrupted, is handled like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    context.recreate();
                } else {
                    // Replace the screen content with an explanation and a link to the app settings
                    ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
                    // Takes the first child of the content frame, which is the root of the
                    // activity's own layout; it must be a ViewGroup for the cast to hold.
                    ViewGroup view = (ViewGroup) rootView.getChildAt(0);
                    view.removeAllViews();
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView reasonTextView = new TextView(context);
                    Button button = new Button(context);
                    reasonTextView.setText("Mivoro needs storage permissions to read and write video and audio files");
                    button.setText("Settings");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startInstalledAppDetails(context);
                        }
                    });
                    layout.addView(reasonTextView);
                    layout.addView(button);
                    view.addView(layout);
                }
            }
        }
    }

    /**
     * Opens the system details page for this app, where the user can grant the permission by hand;
     * a null activity does nothing.
     */
    public static void startInstalledAppDetails(Activity context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + context.getPackageName()));
            // These flags keep the settings screen out of this app's task and off the back stack
            // and recents list once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

}
