/*
 * Drives the login and home screens through Robolectric with BackendTest's helpers, checking which
 * screen each click opens and which extras go with it. logIn types the two fields and clicks the
 * button, and each test then reads either the started intent or the latest toast. Every screen
 * opened from home must carry the username, password and site, and the check screen's
 * question_type must follow the user's state.
 */
package it09.example.com.kartukesehatan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import it09.example.com.kartukesehatan.ui.login.LoginActivity;

public class LoginAndHomeTest extends BackendTest {

    /**
     * setup() runs the activity through create, start and resume, so the views exist before they
     * are filled; the click only sets the login going, and callers read its outcome afterwards.
     */
    private LoginActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void logInOpensHomeWithTheExtras() throws Exception {
        // The site extra is expected to be SJA1 although only username and password were typed
        // here.
        Intent home = nextStarted(logIn("1001", "rahasia1"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", home.getStringExtra("username"));
        assertEquals("rahasia1", home.getStringExtra("password"));
        assertEquals("SJA1", home.getStringExtra("site"));
    }

    @Test
    public void wrongPasswordGivesAMessageAndOpensNothing() throws Exception {
        LoginActivity login = logIn("1001", "salah");
        // The toast is polled for rather than read straight after the click, since the failed
        // login reports itself later.
        waitFor(() -> "NIK atau Password salah".equals(ShadowToast.getTextOfLatestToast()));
        // No screen may have been started and the login screen must stay open, so a wrong password
        // leaves the user where they were.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeOpensEveryScreenWithTheExtras() throws Exception {
        MainActivity home = start(MainActivity.class, signedIn(MainActivity.class, "1002", "rahasia2"));
        // The home screen enables the check button after it appears, so the test waits for that
        // before clicking.
        waitFor(() -> home.findViewById(R.id.btnCheckKesehatan).isEnabled());
        // buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.btnCheckKesehatan, R.id.btnProfile, R.id.btnHistory, R.id.btnEditProfile, R.id.btnChangePassword};
        Class<?>[] screens = {CheckKesehatanActivity.class, profile.class, HistoryCheckKesehatanActivity.class,
                EditProfileActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("1002", opened.getStringExtra("username"));
            assertEquals("rahasia2", opened.getStringExtra("password"));
            assertEquals("SJA1", opened.getStringExtra("site"));
            // Only the first button, the check screen, is tested for question_type.
            if (i == 0) {
                // Siti's state is "high": she gets the follow-up questions.
                assertEquals("sakit", opened.getStringExtra("question_type"));
            }
        }
    }

    @Test
    public void checkGetsNormalQuestionsAndTheVaccinesOfAUserWhoIsNotHigh() throws Exception {
        Intent check = checkFromHome("1003", "rahasia3");
        // A user who is not in the high state gets the normal questions, and the user's vaccine
        // entries travel as extras.
        assertEquals("normal", check.getStringExtra("question_type"));
        assertEquals("Sinovac", check.getStringExtra("vaccine1"));
        // Comparing with an empty string also fails on null, so the second vaccine extra must be
        // present even when it holds nothing.
        assertEquals("", check.getStringExtra("vaccine2"));
    }
}
