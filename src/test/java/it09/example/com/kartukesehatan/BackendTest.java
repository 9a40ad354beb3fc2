package it09.example.com.kartukesehatan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.BackendStub;

/**
 * Starts the backend stand-in of stubs/ on a free port for each test and points both of the
 * app's address settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        backend = new BackendStub(0, Paths.get("stubs/backend-data.json"), tmp.newFolder("uploads").toPath());
        System.setProperty("kartukesehatan.baseUrl", backend.baseUrl());
        System.setProperty("kartukesehatan.uploadUrl", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets replies arrive and the main looper run them, until done or about ten seconds pass. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets replies already under way land, where nothing on screen shows that they have. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent signedIn(Class<? extends Activity> screen, String username, String password) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("username", username).putExtra("password", password).putExtra("site", "SJA1");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent nextStarted(final Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent the home screen builds for the health check, once it has read the user. */
    protected static Intent checkFromHome(String username, String password) throws InterruptedException {
        MainActivity home = start(MainActivity.class, signedIn(MainActivity.class, username, password));
        waitFor(() -> home.findViewById(R.id.btnCheckKesehatan).isEnabled());
        home.findViewById(R.id.btnCheckKesehatan).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    protected JsonObject user(String nik) {
        for (int i = 0; i < backend.users.size(); i++) {
            if (backend.users.get(i).getAsJsonObject().get("nik").getAsString().equals(nik)) {
                return backend.users.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + nik);
    }
}
