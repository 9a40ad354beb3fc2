/*
 * Robolectric tests of the health card, check history, profile editing and password change, run
 * against the backend that BackendTest starts. Checks are seeded straight into backend.checks, and
 * users are read back through user(). Each screen is started with signedIn extras. waitFor then
 * polls until the backend's replies have reached the views. Failure cases point the base-URL
 * system property at a path the backend does not serve, and ApiClient rebuilds its Retrofit when
 * that property changes.
 */
package it09.example.com.kartukesehatan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it09.example.com.kartukesehatan.data.LoginDataSource;
import it09.example.com.kartukesehatan.data.Result;
import it09.example.com.kartukesehatan.data.model.LoggedInUser;

public class AccountScreensTest extends BackendTest {

    /** Stores a check as create_check_kesehatan.php would, dated as given. */
    private void addCheck(String date, String state) {
        // Uses the same keys that CheckKesehatan reads, so the screens see this entry exactly as
        // if the app had stored it.
        JsonObject check = new JsonObject();
        check.addProperty("nik_name", "1001");
        check.addProperty("date", date);
        check.addProperty("state", state);
        backend.checks.add(check);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the view's background is a plain ColorDrawable; any other drawable makes this cast
     * throw.
     */
    private static int background(profile card, int id) {
        return ((ColorDrawable) card.findViewById(id).getBackground()).getColor();
    }

    /**
     * setup returns before the backend replies are applied, so this waits until both the status
     * and the NIK are filled in.
     */
    private profile card() throws Exception {
        profile card = start(profile.class, signedIn(profile.class, "1001", "rahasia1"));
        waitFor(() -> text(card, R.id.statusUser).length() > 0 && text(card, R.id.tvNik).length() > 0);
        return card;
    }

    @Test
    public void healthCardShowsTheLatestCheckAndGoesHome() throws Exception {
        // Two checks are stored; the card must show the later one, whose "medium" state gives
        // "PERIKSA KE KLINIK" on a yellow background.
        addCheck("2026-03-05 08:30:15", "low");
        addCheck("2026-03-06 14:05:00", "medium");
        profile card = card();
        assertEquals("Budi Santoso", text(card, R.id.tvUsername));
        assertEquals("1001", text(card, R.id.tvNik));
        assertEquals("2026-03-06 14:05:00", text(card, R.id.statusDate));
        assertEquals("PERIKSA KE KLINIK", text(card, R.id.statusUser));
        assertEquals(Color.parseColor("#ffff00"), background(card, R.id.linearLayout));
        assertTrue(text(card, R.id.ListKegiatanTextView).startsWith("1. Harap periksakan diri anda"));

        // The button back home has no id looked up here; it is taken as the last child of the
        // layout's root, so reordering that layout breaks this test.
        ViewGroup screen = (ViewGroup) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent home = shadowOf(card).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("rahasia1", home.getStringExtra("password"));
        assertEquals("SJA1", home.getStringExtra("site"));
        // Going home carries the password and site through and finishes the card.
        assertTrue(card.isFinishing());
    }

    @Test
    public void cardColoursAndLabelsFollowTheState() throws Exception {
        // A "low" state gives "SEHAT" in green; adding a later "followup" check turns the next
        // card into "PERLU ISOLASI" in red.
        addCheck("2026-03-05 08:30:15", "low");
        profile healthy = card();
        assertEquals("SEHAT", text(healthy, R.id.statusUser));
        assertEquals(Color.parseColor("#a4c639"), background(healthy, R.id.linearLayout2));

        addCheck("2026-03-06 14:05:00", "followup");
        profile isolated = card();
        assertEquals("PERLU ISOLASI", text(isolated, R.id.statusUser));
        assertEquals(Color.parseColor("#FF3B30"), background(isolated, R.id.linearLayout2));
    }

    @Test
    public void historyShowsOneRowPerCheck() throws Exception {
        // The history lists newest first, so index 0 is the last check added. A full "yyyy-MM-dd
        // HH:mm:ss" value is split into a day-month-year date and a time. A value with no time is
        // shown unchanged and leaves the hour empty.
        addCheck("2026-03-04", "low");   // no time: shown as given
        addCheck("2026-03-05 08:30:15", "low");
        addCheck("2026-03-06 14:05:00", "followup");
        HistoryCheckKesehatanActivity history = start(HistoryCheckKesehatanActivity.class,
                signedIn(HistoryCheckKesehatanActivity.class, "1001", "rahasia1"));
        ListView list = history.lvHistoryKesehatan;
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("NIK: 1001", text(newest, R.id.tv_name));
        assertEquals("Tanggal: 06-03-2026", text(newest, R.id.tv_date));
        assertEquals("Jam: 14:05:00", text(newest, R.id.tv_hour));
        assertEquals("STATUS: PERLU ISOLASI", text(newest, R.id.tv_status));
        assertEquals("STATUS: SEHAT", text(list.getAdapter().getView(1, null, list), R.id.tv_status));
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("Tanggal: 2026-03-04", text(oldest, R.id.tv_date));
        assertEquals("Jam: ", text(oldest, R.id.tv_hour));
    }

    @Test
    public void historyOfAUserWithNoChecksSaysDataKosong() throws Exception {
        // NIK 1002 has no checks in the seeded data, so the only sign is the "Data Kosong" toast.
        start(HistoryCheckKesehatanActivity.class, signedIn(HistoryCheckKesehatanActivity.class, "1002", "rahasia2"));
        waitFor(() -> "Data Kosong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editProfileFillsTheFormAndStoresTheChanges() throws Exception {
        EditProfileActivity edit = start(EditProfileActivity.class, signedIn(EditProfileActivity.class, "1001", "rahasia1"));
        waitFor(() -> text(edit, R.id.etNama).equals("Budi Santoso"));
        assertEquals("17-08-1990", text(edit, R.id.etTglLahir));

        // DatePicker months are zero-based, so month 0 is January. The form shows day-month-year,
        // while the backend is expected to store year-month-day.
        edit.findViewById(R.id.etTglLahir).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog's button posted to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02-01-2000", text(edit, R.id.etTglLahir));
        ((EditText) edit.findViewById(R.id.etHp)).setText("089900001111");
        edit.findViewById(R.id.btnSubmitProfile).performClick();

        // Saving opens the health card for the same user, and the backend record keeps the fields
        // that were not edited.
        Intent card = nextStarted(edit);
        assertEquals(profile.class.getName(), card.getComponent().getClassName());
        assertEquals("1001", card.getStringExtra("username"));
        JsonObject stored = user("1001");
        assertEquals("089900001111", stored.get("hp").getAsString());
        assertEquals("2000-01-02", stored.get("tgl_lahir").getAsString());
        assertEquals("Budi Santoso", stored.get("name").getAsString());
    }

    @Test
    public void editProfileOfAnUnknownUserOrAFailedSaveLeavesTheFormUsable() throws Exception {
        // NIK 9999 is not in the data. Nothing on screen changes, so settle is used instead of
        // waitFor, and the name stays empty.
        EditProfileActivity unknown = start(EditProfileActivity.class, signedIn(EditProfileActivity.class, "9999", "x"));
        settle();
        assertEquals("", text(unknown, R.id.etNama));

        EditProfileActivity edit = start(EditProfileActivity.class, signedIn(EditProfileActivity.class, "1001", "rahasia1"));
        waitFor(() -> text(edit, R.id.etNama).equals("Budi Santoso"));
        // From here on every request from ApiClient goes to an unserved path, so the save fails;
        // the button must come back enabled with the retry toast.
        System.setProperty("kartukesehatan.baseUrl", backend.baseUrl() + "missing/");
        edit.findViewById(R.id.btnSubmitProfile).performClick();
        waitFor(() -> edit.findViewById(R.id.btnSubmitProfile).isEnabled());
        assertEquals("Koneksi Bermasalah , Silahkan coba kembali", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills in the old password and the new password twice, then submits, and returns the screen
     * for the caller's checks.
     */
    private ChangePasswordActivity changePassword(String old, String first, String second) {
        ChangePasswordActivity change = start(ChangePasswordActivity.class,
                signedIn(ChangePasswordActivity.class, "1001", "rahasia1"));
        ((EditText) change.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) change.findViewById(R.id.newPassword)).setText(first);
        ((EditText) change.findViewById(R.id.newPasswordValidation)).setText(second);
        change.findViewById(R.id.btnSubmit).performClick();
        return change;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // After the change, the home intent and the stored record carry the new password. Logging
        // in with the old one returns a Success with null data rather than an Error, which is the
        // wrong-credentials case of LoginActivity.
        Intent home = nextStarted(changePassword("rahasia1", "baru1234", "baru1234"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("baru1234", home.getStringExtra("password"));
        assertEquals("baru1234", user("1001").get("password").getAsString());
        Result<LoggedInUser> fresh = new LoginDataSource().login("1001", "baru1234");
        Result<LoggedInUser> old = new LoginDataSource().login("1001", "rahasia1");
        assertTrue(((Result.Success<LoggedInUser>) fresh).getData() != null);
        assertNull(((Result.Success<LoggedInUser>) old).getData());
    }

    @Test
    public void shortWrongOrUnmatchedPasswordsAreRefused() throws Exception {
        // " abcde " is seven characters but is refused with the ">5" error, so the length is
        // counted after trimming: five.
        ChangePasswordActivity change = changePassword("rahasia1", " abcde ", " abcde ");
        assertEquals("Password must be >5 characters", ((EditText) change.findViewById(R.id.newPassword)).getError());

        // A wrong old password and mismatched new passwords are each refused with a toast, and the
        // button stays usable.
        change = changePassword("salah1", "baru1234", "baru1234");
        assertEquals("Password Lama Anda Salah", ShadowToast.getTextOfLatestToast());
        assertTrue(change.findViewById(R.id.btnSubmit).isEnabled());

        change = changePassword("rahasia1", "baru1234", "baru4321");
        assertEquals("Password Baru anda tidak sama", ShadowToast.getTextOfLatestToast());
        assertTrue(change.findViewById(R.id.btnSubmit).isEnabled());
        // None of the three refused attempts reached the backend record.
        assertEquals("rahasia1", user("1001").get("password").getAsString());
    }

    @Test
    public void aFailedPasswordChangeCanBeRetried() throws Exception {
        // First the request fails on an unserved path. The retry then fails because the backend is
        // stopped, and the button must be re-enabled both times.
        System.setProperty("kartukesehatan.baseUrl", backend.baseUrl() + "missing/");
        ChangePasswordActivity change = changePassword("rahasia1", "baru1234", "baru1234");
        waitFor(() -> change.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals("Koneksi Bermasalah , Silahkan coba kembali", ShadowToast.getTextOfLatestToast());

        backend.stop();
        change.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> change.findViewById(R.id.btnSubmit).isEnabled());
    }
}
