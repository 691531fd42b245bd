/*
 * Robolectric tests that drive the SDK's activities against a local translation server loaded from
 * a data file. Before each test the server starts and its URL goes into a system property for the
 * client to read; after each test the property is cleared and the server stopped. The screens load
 * and submit on worker threads, so the tests wait with waitFor, which pumps the main looper until
 * a condition holds. Views are found by their numeric ids. Tests pass state between screens only
 * through what the SDK stores, such as the saved session.
 */
package com.lorralix.android.transcommusdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorralix.android.transcommusdk.storage.SessionStore;
import com.lorralix.transcommu.client.TranslationClient;
import com.rallabex.standin.translate.TranslationStandIn;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK's screens against the stand-in translation server (stubs/translate-data.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationScreensTest {
    private TranslationStandIn server;

    @Before
    public void startServer() throws IOException {
        // start(0) lets the server pick a free port, so the URL is only known after starting; that
        // is why the property is set on the next line.
        server = new TranslationStandIn(new File("stubs/translate-data.txt")).start(0);
        System.setProperty(TranslationClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(TranslationClient.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void entryScreenListsTheCatalogsLanguages() throws Exception {
        // The ApplicationCode extra selects the catalog. setup takes the activity through create,
        // start and resume.
        TransCommuActivity activity = Robolectric.buildActivity(TransCommuActivity.class,
            new Intent().putExtra("ApplicationCode", "SAMPLEAPP")).setup().get();
        Spinner source = activity.findViewById(2);
        Spinner target = activity.findViewById(4);
        // The target adapter is set once the catalog has loaded, and both spinners are read only
        // after that.
        waitFor(() -> target.getAdapter() != null);

        // assertArrayEquals also checks that the languages appear in this order.
        assertArrayEquals(new String[] {"English", "German"}, names(source));
        assertArrayEquals(new String[] {"German", "French", "Japanese"}, names(target));
    }

    @Test
    public void newAccountLogsInAndStaysLoggedInAfterRestart() throws Exception {
        CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // Six values in form order: user name, password, its repeat, email, first name, last name.
        String[] values = {"newbie7", "secret7", "secret7", "newbie@example.org", "Nora", "Nilsson"};
        // The fields sit at ids 3, 5, … 13 (3 + 2i for i = 0 to 5), and the submit button at 14
        // comes after the last one.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(3 + 2 * i)).setText(values[i]);
        }
        form.findViewById(14).performClick();
        // The form finishing shows that the server reply has come back through the worker thread.
        waitFor(form::isFinishing);
        // -1 is Activity.RESULT_OK, so the account was created and the form was not cancelled.
        assertEquals(-1, shadowOf(form).getResultCode());

        ActivityController<TransCommuActivity> entry = Robolectric.buildActivity(TransCommuActivity.class,
            new Intent().putExtra("ApplicationCode", "SAMPLEAPP")).setup();
        // catalog becoming non-null marks the entry screen as loaded. Only after that is the login
        // label checked.
        waitFor(() -> entry.get().catalog != null);
        assertEquals("Logged in as newbie7", ((TextView) entry.get().findViewById(7)).getText().toString());
        // log out, then log in again with the new account on the login screen
        entry.get().findViewById(8).performClick();
        // View 6 goes away on logout. The VISIBLE check after the restart is the counterpart of
        // this.
        assertEquals(View.GONE, entry.get().findViewById(6).getVisibility());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(3)).setText("newbie7");
        ((EditText) login.findViewById(5)).setText("secret7");
        login.findViewById(6).performClick();
        waitFor(login::isFinishing);
        assertEquals(-1, shadowOf(login).getResultCode());

        // recreate builds a new activity instance, so the login shown afterwards has to come from
        // the stored session and not from the old instance's fields.
        entry.recreate();
        waitFor(() -> entry.get().catalog != null);
        assertEquals(View.VISIBLE, entry.get().findViewById(6).getVisibility());
        assertEquals("Logged in as newbie7", ((TextView) entry.get().findViewById(7)).getText().toString());
    }

    @Test
    public void submittedTranslationIsShownWhenTheItemIsOpenedAgain() throws Exception {
        // Storing a session directly logs the user in without the login screen.
        new SessionStore(RuntimeEnvironment.getApplication()).saveSession("annika", "annika1");
        // Translation ids 1 and 3 name the source and target of the item list.
        TranslateActivity first = openTranslate(1, 3);
        ((EditText) first.findViewById(9)).setText("Jouer");
        first.findViewById(2).performClick();
        // ownDialog is set once the submit reply has arrived.
        waitFor(() -> first.ownDialog != null);

        TranslateActivity again = openTranslate(1, 3);
        // A fresh screen for the same pair shows view 12 only if the server kept the submitted
        // text.
        assertEquals(View.VISIBLE, again.findViewById(12).getVisibility());
        again.findViewById(13).performClick();
        assertEquals("Jouer", ((TextView) again.ownDialog.findViewById(7)).getText().toString());
    }

    @Test
    public void submittingLoggedOutOpensTheLoginScreen() throws Exception {
        // No session is stored in this test, so the submit runs logged out.
        TranslateActivity activity = openTranslate(1, 2);
        ((EditText) activity.findViewById(9)).setText("Spielen");
        activity.findViewById(2).performClick();
        // peek leaves the started intent in place; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 makes a missing LoginReason extra fail the check instead of passing by
        // chance.
        assertEquals(3, started.getIntExtra("LoginReason", 0));
    }

    @Test
    public void translationsDialogStepsBackToWhereItWas() throws Exception {
        TranslateActivity activity = openTranslate(1, 2);
        activity.findViewById(16).performClick();
        TextView text = activity.translationsDialog.findViewById(7);
        assertEquals("Abspielen", text.getText().toString());

        // Text view 7 is reused by the dialog, so the reference taken before sees each step:
        // button 3 goes forward, button 2 goes back.
        activity.translationsDialog.findViewById(3).performClick();
        assertEquals("Wiedergabe", text.getText().toString());
        activity.translationsDialog.findViewById(2).performClick();
        assertEquals("Abspielen", text.getText().toString());
    }

    /**
     * Opens TranslateActivity for one source and target translation pair and returns once its
     * items have loaded, so callers can use item views at once.
     */
    private static TranslateActivity openTranslate(int sourceId, int targetId) throws InterruptedException {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, new Intent()
            .putExtra("ApplicationCode", "SAMPLEAPP")
            .putExtra("SourceTranslationId", sourceId)
            .putExtra("TargetTranslationId", targetId)).setup().get();
        waitFor(() -> activity.items != null);
        return activity;
    }

    /**
     * Reads the adapter's items in order and casts each one to String.
     */
    private static String[] names(Spinner spinner) {
        String[] names = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) spinner.getAdapter().getItem(i);
        }
        return names;
    }

    /**
     * Runs the main looper until the tasks' worker threads have posted what makes done true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A ten-second wall-clock limit, because the worker threads run in real time outside
        // Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before sleeping, so a condition that never holds fails with "timed out"
            // instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The sleep gives the worker threads time. idle then runs what they posted to the main
            // looper, such as onPostExecute, which sets the fields the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
