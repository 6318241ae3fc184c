/*
 * Starts the app from the manifest's launcher intent and checks that the splash ignores back and
 * moves on only after a timed delay. It then clicks each event tile and reads back the title, id
 * and status its click passes to SelectOptionScreen, comparing them with the four events the
 * service holds. Before drawing the window it waits for the logos to load, so the saved picture
 * shows them.
 */
package com.evreno.cricket.junoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would: the manifest's launcher, past the splash to the events screen.
 * Prints the events it shows and leaves a picture of that screen in target/events-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void service() throws Exception {
        App.startService();
    }

    @Test
    public void launcherOpensTheEventsOfTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is loaded by name from the intent, so the test follows whatever the
        // manifest marks as launcher and only then checks that it is the splash.
        Activity splash = App.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(splash instanceof SplashScreen);

        splash.onBackPressed();
        assertFalse("back does nothing on the splash", splash.isFinishing());
        // Running only the tasks already due starts nothing, so the move on is posted with a
        // delay; advancing the clock one second runs it, and the splash then finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = App.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        GridView grid = (GridView) App.filled(main, R.id.gridview, 4);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // The year text comes from the tile, while the title, id and status come from the
            // extras of the intent its click starts.
            grid.performItemClick(tile, i, 0);
            Intent opened = App.started(main, SelectOptionScreen.class);
            String event = opened.getStringExtra("event_title") + " (" + App.text(tile, R.id.gridTagYear) + "), id "
                    + opened.getStringExtra("event_id") + ", status " + opened.getStringExtra("event_status");
            System.out.println("Event: " + event);
            shown.append(event).append('\n');
        }
        // The fourth tile shows only a year, where the others show a month and year.
        assertEquals("Premier Cup 2026 (Dec 2026), id 1, status 1\n"
                + "Champions Trophy 2025 (Jun 2025), id 2, status 0\n"
                + "Winter Series 2026 (Dec 2026), id 3, status 1\n"
                + "World League 2027 (2027), id 4, status 2\n", shown.toString());

        // Logos arrive after the grid fills, so drawing waits until the fourth tile's image has a
        // drawable.
        App.waitFor("the event logos", () -> grid.getChildCount() == 4
                && ((ImageView) grid.getChildAt(3).findViewById(R.id.gridImage)).getDrawable() != null);
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream(new File("target", "events-screen.png"))) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
