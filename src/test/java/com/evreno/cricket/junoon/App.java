package com.evreno.cricket.junoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.service.CricketService;

/**
 * Drives the app as a user would, against the stand-in service started in this JVM. Every test
 * class runs in the same Robolectric sandbox (native graphics), so this class and its service are
 * loaded once.
 */
final class App {

    private static CricketService service;

    private App() {
    }

    static void startService() throws Exception {
        if (service == null) {
            try {
                service = CricketService.start(new File("."));
            } catch (BindException alreadyRunning) {
                // started by hand (README): the tests use that one
            }
        }
    }

    static void stopService() {
        service.stop();
        service = null;
    }

    /** Stops the stand-in service and answers every request on its address with reply instead. */
    static HttpServer replyInstead(String reply) throws Exception {
        stopService();
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.service_url));
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Runs the main looper until done holds, for a bounded time. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that from started last, which must be of the given class, opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list or grid to fill, then taps position. */
    static void tap(Activity screen, int listId, int position) {
        AdapterView<?> list = filled(screen, listId, position + 1);
        list.performItemClick(null, position, 0);
    }

    static AdapterView<?> filled(Activity screen, int listId, int rows) {
        AdapterView<?> list = screen.findViewById(listId);
        waitFor("a list of " + rows, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    static View row(Activity screen, int listId, int position) {
        AdapterView<?> list = filled(screen, listId, position + 1);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The event menu of the service's event at position on the events screen. */
    static SelectOptionScreen eventMenu(int position) {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main, R.id.gridview, position);
        return next(main, SelectOptionScreen.class);
    }

    /** The screen behind row of the event menu of the event at position. */
    static <T extends Activity> T fromEventMenu(int event, int row, Class<T> screen) {
        SelectOptionScreen menu = eventMenu(event);
        tap(menu, R.id.listview, row);
        return next(menu, screen);
    }

    /** The team menu of the team at position in the first event. */
    static SelectOptionScreen teamMenu(int position) {
        TeamsActivity teams = fromEventMenu(0, 0, TeamsActivity.class);
        tap(teams, R.id.gridview, position);
        return next(teams, SelectOptionScreen.class);
    }

    static String alertShown() {
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }
}
