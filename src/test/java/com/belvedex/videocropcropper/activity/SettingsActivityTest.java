/*
 * Checks SettingsActivity in Robolectric on three paths: choosing a music folder in its dialog,
 * keeping the notification switch, and leaving through the up arrow. The two static readers
 * compare what the screen shows with what is stored in shared preferences, and browse drives the
 * folder dialog by clicking list entries. Each test builds its own activity, and the preferences
 * written by one activity are read back by a new one.
 */
package com.belvedex.videocropcropper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Reads the label that shows the current folder, not the stored value, so the tests can check
     * that both agree.
     */
    private static String folderText(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.settings_default_music_folder)).getText().toString();
    }

    /**
     * Gives null when no folder has been saved yet, because the default passed to getString is
     * null.
     */
    private static String savedFolder(Context context) {
        return context.getSharedPreferences(SettingsActivity.DEFAULT_MUSIC_FOLDER_NAME, Context.MODE_PRIVATE)
                .getString(SettingsActivity.DEFAULT_MUSIC_FOLDER_KEY, null);
    }

    /** Opens the folder dialog and taps the named entries in turn. */
    private static AlertDialog browse(SettingsActivity settings, String... names) {
        // The View argument is unused by this path, so null is passed, and the dialog is then
        // picked up as the latest one Robolectric has seen shown.
        settings.showMusicFolderChooserDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's content is a ListView whose items are the entry names, including ".." for
        // the parent folder.
        ListView list = (ListView) shadowOf(dialog).getView();
        for (String name : names) {
            // The list is searched again for each name because every click can change what the
            // list holds.
            int position = 0;
            while (!list.getItemAtPosition(position).equals(name)) position++;
            list.performItemClick(null, position, position);
        }
        return dialog;
    }

    @Test
    public void folderChosenInTheDialogIsSavedShownAndConfirmed() {
        // Videos/Out and Pictures are created under external storage so that the dialog has
        // folders to enter.
        File storage = Environment.getExternalStorageDirectory();
        File chosen = new File(storage, "Videos/Out");
        chosen.mkdirs();
        new File(storage, "Pictures").mkdirs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Before any choice, the screen shows the app's default output folder.
        assertEquals(FileChooserActivity.APP_DEFAULT_OUTPUT_FOLDER, folderText(settings));

        // The trace goes Videos, back up, Pictures, back up, Videos, then Out, and ends at
        // storage/Videos/Out. This shows that ".." returns to the parent and that browsing does
        // not pile up path parts.
        browse(settings, "Videos", "..", "Pictures", "..", "Videos", "Out")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, such as the toast and the label update, before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.getAbsolutePath(), savedFolder(settings));
        assertEquals(chosen.getAbsolutePath(), folderText(settings));
        assertEquals("Default Music folder updated", ShadowToast.getTextOfLatestToast());

        // From Out, ".." moves to Videos and Cancel is pressed, so both the stored and the shown
        // folder must stay at Out.
        browse(settings, "..").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.getAbsolutePath(), savedFolder(settings));
        assertEquals(chosen.getAbsolutePath(), folderText(settings));
    }

    @Test
    public void switchIsSavedAndShownAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notification = settings.findViewById(R.id.notification_switch);
        assertTrue(notification.isChecked());
        notification.performClick();
        // A fresh activity shows the switch off, which proves the click was stored and read back,
        // not only kept in the old view.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.notification_switch)).isChecked());
    }

    @Test
    public void upArrowClosesTheScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // android.R.id.home is the item id that the action bar's up arrow sends.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
