/*
 * Tests the launcher screen. The manifest's launch intent must start HomeActivity, and its two
 * buttons open the video list and the settings. Back opens the exit screen, where No closes only
 * that screen and Yes closes both. The promo list is served from a local HTTP server and fills the
 * grid on the option screen, and the interstitial ad is replaced by a freshly loaded one after it
 * is shown.
 */
package com.belvedex.videocropcropper.activity;

import static com.belvedex.videocropcropper.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvedex.videocropcropper.R;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity startHome() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is HomeActivity.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startLoadsTheAdAndOpensTheVideoListAndTheSettings() {
        HomeActivity home = startHome();
        // The interstitial is expected to be loaded right after start-up.
        assertTrue(AppConstants.interstitial.isLoaded());
        home.findViewById(R.id.home_videos).performClick();
        assertEquals(FileChooserActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.home_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void exitScreenClosesOnNoAndClosesTheAppOnYes() {
        HomeActivity home = startHome();
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Exit.class.getName(), exitIntent.getComponent().getClassName());

        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class, exitIntent).setup().get();
        // Back on the exit screen does not close it; only No or Yes does.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        // No closes only the exit screen and leaves home open.
        assertFalse(home.isFinishing());

        exit = Robolectric.buildActivity(Activity_Exit.class, exitIntent).setup().get();
        exit.findViewById(R.id.Yes).performClick();
        // Yes sends message 111 to home, which sends 222 back to the exit screen. Idling the
        // looper delivers both messages.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void promoGridShowsTheServedListAndOpensAnEntry() throws Exception {
        HttpServer server = servePromo();
        try {
            startHome();
            // PromoTask fills add1 on the main thread after the download, so the test polls until
            // it is filled.
            waitFor(() -> !HomeActivity.add1.isEmpty());
        } finally {
            if (server != null) server.stop(0);
        }
        // The stub list holds three entries.
        assertEquals(3, HomeActivity.add1.size());
        Activity_option option = Robolectric.buildActivity(Activity_option.class).setup().get();
        GridView grid = option.findViewById(R.id.gride);
        // Grid rows show each entry's "appname" in list order.
        for (int i = 0; i < HomeActivity.add1.size(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(HomeActivity.add1.get(i).get("appname"),
                    ((TextView) item.findViewById(R.id.name)).getText().toString());
        }
        // Tapping the third entry's image opens its "url" with ACTION_VIEW.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        Intent view = shadowOf(option).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HomeActivity.add1.get(2).get("url"), view.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the option screen's grid gets no adapter at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        option = Robolectric.buildActivity(Activity_option.class).setup().get();
        assertNull(((GridView) option.findViewById(R.id.gride)).getAdapter());
    }

    @Test
    public void interstitialIsLoadedAnewAfterItCloses() {
        startHome();
        // Keeps the shown ad so the test can check that a different one takes its place.
        InterstitialAd shown = AppConstants.interstitial;
        shown.show();
        assertNotSame(shown, AppConstants.interstitial);
        assertTrue(AppConstants.interstitial.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, the new ad's load is reported with a toast.
        assertEquals("Ad loaded", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Serves stubs/promo at the promo_url port, unless the README's server already does.
     */
    private static HttpServer servePromo() throws Exception {
        try {
            // The port is fixed. If it is already taken, BindException is caught below.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            server.createContext("/", exchange -> {
                // The request path maps into stubs/promo: "/apps.json" reads
                // stubs/promo/apps.json.
                byte[] body = Files.readAllBytes(new File("stubs/promo", exchange.getRequestURI().getPath()).toPath());
                // The body's length is sent up front, before the body itself.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            return server;
        } catch (BindException alreadyServed) {
            // null tells the caller there is no server of its own to stop.
            return null;
        }
    }
}
