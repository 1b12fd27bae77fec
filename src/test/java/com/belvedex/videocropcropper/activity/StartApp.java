/*
 * Prepares the app's surroundings before the activity is built, so anything the activity reads
 * while it is being set up already finds the permissions, the media store and the copied videos.
 * The launcher class is not named here; it is looked up from the installed manifest. It is then
 * started and made visible, and its decor view is walked for texts and drawn into a bitmap.
 */
package com.belvedex.videocropcropper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import media.MediaStoreProvider;

/**
 * The start (README): the host's part only. Registers the media-store stand-in, copies the videos
 * of -Dvideos=DIR into the shared Movies folder, starts the launcher activity of the manifest,
 * prints the texts on its screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granting both storage permissions lets the app's permission checks pass without a
        // request dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        String dir = System.getProperty("videos");
        // Without -Dvideos, or when the path is not a readable directory, videos is null, the loop
        // is skipped and Movies is left as it is.
        File[] videos = dir == null ? null : new File(dir).listFiles();
        for (int i = 0; videos != null && i < videos.length; i++) {
            // Subfolders are skipped, and REPLACE_EXISTING overwrites a file of the same name left
            // from an earlier run.
            if (videos[i].isFile()) {
                Files.copy(videos[i].toPath(), new File(movies, videos[i].getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start and resume. visible() attaches the window so the decor view
        // gets a measured size; at zero width or height, Bitmap.createBitmap would throw.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getTitle());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels because the class runs in Robolectric's native graphics mode.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    /**
     * Walks the views depth first and prints each shown TextView, including subclasses such as
     * buttons. Hidden views are skipped, and a TextView is printed, not searched further.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
