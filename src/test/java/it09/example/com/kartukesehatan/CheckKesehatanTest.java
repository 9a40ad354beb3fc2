/*
 * Robolectric tests that walk CheckKesehatanActivity through its questions one step at a time,
 * each step ending with a tap on its single submit button. open starts the screen from the intent
 * the home screen builds, so the vaccine extras and question type match the user's backend record.
 * The helpers answer each step by radio choice, typed note or option checkboxes. The tests then
 * inspect the stored check, the answers passed on to AddChecklistActivity and the user's updated
 * state and last_check.
 */
package it09.example.com.kartukesehatan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it09.example.com.kartukesehatan.data.model.Answer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CheckKesehatanTest extends BackendTest {
    /**
     * Kept so that a test can pause and resume the very same screen.
     */
    private ActivityController<CheckKesehatanActivity> screen;
    private CheckKesehatanActivity check;

    /** Opens the check as the home screen does, once its questions, options and scorings are in. */
    private void open(String nik, String password) throws Exception {
        screen = Robolectric.buildActivity(CheckKesehatanActivity.class, checkFromHome(nik, password)).setup();
        check = screen.get();
        // The three lists are read straight from the screen's fields and stay null until their
        // replies arrive.
        waitFor(() -> check.QuestionList != null && check.OptionList != null && check.ScoringList != null);
        // onResume asks for all three again: let those replies land too.
        settle();
    }

    private void submit() {
        check.findViewById(R.id.button3).performClick();
    }

    /**
     * true taps radioButton and false taps radioButton2, then the step is submitted.
     */
    private void radio(boolean ya) {
        check.findViewById(ya ? R.id.radioButton : R.id.radioButton2).performClick();
        submit();
    }

    private void note(String text) {
        ((EditText) check.findViewById(R.id.DispNote)).setText(text);
        submit();
    }

    /** Shift, then "Ya" to the agreement. */
    private void agree() {
        // The first submit passes the shift step. radio(false) here instead returns home, as
        // refusingTheAgreementReturnsHome shows.
        submit();
        radio(true);
    }

    /** "No" to the first seven normal questions, each in its own way. */
    private void answerNoUpToTheAttachment() {
        agree();
        radio(false);
        // The temperature uses a decimal comma; the first test shows "37,8" being read as 37.8.
        // The bare submit below leaves every option unchecked.
        note("36,5");
        note("98");
        note("tidak");
        submit();
        radio(false);
        radio(false);
    }

    /** Picks a photo in the gallery for the attachment question. */
    private void pickPhoto() {
        // Registering a stream for this URI lets the screen decode an 8×8 PNG when it opens what
        // the gallery returned.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        check.findViewById(R.id.btnAddPhoto).performClick();
        // The screen must ask for ACTION_PICK with a result. receiveResult feeds back the picked
        // URI, after which the preview becomes visible.
        Intent pick = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, check.findViewById(R.id.imageUpload).getVisibility());
    }

    private String question() {
        return ((TextView) check.findViewById(R.id.tvque)).getText().toString();
    }

    /**
     * Today moved by daysOn days, in the yyyy-MM-dd form compared with last_check.
     */
    private static String day(int daysOn) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysOn);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void selfHealthCheckStoresTheCheckAndTheUserStateAndOpensTheAnswers() throws Exception {
        open("1001", "rahasia1");
        agree();
        // Scores add up as 3 for the fever, 3 for a temperature above 37.5 and 2 for a checked
        // option, giving the 8.0 and "high" state asserted below.
        radio(true);            // fever: score 3
        note("37,8");           // > 37.5: score 3
        note("97");             // not < 95
        note("tidak");          // not = "ya"
        ((CheckBox) check.findViewById(R.id.cb1)).setChecked(true);
        submit();               // options: score 2
        radio(false);
        radio(true);            // vaccine 1, with its description
        note("Sinovac");
        radio(false);
        assertEquals("Apakah anda sudah vaksin dosis 2? Sebutkan jenis vaksinnya", question());
        radio(false);
        radio(true);            // the declaration

        Intent added = nextStarted(check);
        assertEquals(AddChecklistActivity.class.getName(), added.getComponent().getClassName());
        // Every answer carries check id "1". A note is stored with "Ya" only when it scores, so
        // "97" becomes "Tidak". Picked option names are each followed by ";".
        List<Answer> answers = (List<Answer>) added.getSerializableExtra("answerList");
        List<String> given = new ArrayList<>();
        for (Answer answer : answers) {
            assertEquals("1", answer.getCheckKesehatanId());
            given.add(answer.getQuestionId() + " " + answer.getAnswer() + " " + answer.getName());
        }
        assertEquals(Arrays.asList("1 Ya ", "2 Ya 37,8", "3 Tidak 97", "4 Tidak tidak", "5 Ya Batuk;",
                "6 Tidak ", "7 Ya Sinovac", "8 Tidak ", "9 Tidak "), given);

        JsonObject stored = backend.checks.get(0).getAsJsonObject();
        assertEquals("1001", stored.get("nik_name").getAsString());
        assertEquals("8.0", stored.get("score").getAsString());
        assertEquals("Shift 1", stored.get("shift").getAsString());
        assertEquals("high", stored.get("state").getAsString());
        waitFor(() -> user("1001").get("state").getAsString().equals("high"));
        // A "high" result sets last_check to 14 days from today and stores the typed vaccine; a
        // dose not given stays "".
        assertEquals(day(14), user("1001").get("last_check").getAsString());
        assertEquals("Sinovac", user("1001").get("vaccine1").getAsString());
        assertEquals("", user("1001").get("vaccine2").getAsString());
    }

    @Test
    public void proofPhotoIsPickedShownAndStoredByTheBackend() throws Exception {
        open("1001", "rahasia1");
        answerNoUpToTheAttachment();
        radio(true);
        assertEquals(View.VISIBLE, check.findViewById(R.id.btnAddPhoto).getVisibility());

        pickPhoto();
        submit();
        waitFor(() -> "Gambar Berhasil Disimpan".equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores the upload as "<nik> - dd-MM-yyyy.webp" for today's date. After the
        // upload the screen moves on to the dose-2 vaccine question.
        File stored = new File(backend.uploadDir.toFile(),
                "1001 - " + new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + ".webp");
        assertTrue(stored.length() > 0);
        assertEquals("Apakah anda sudah vaksin dosis 2? Sebutkan jenis vaksinnya", question());
    }

    @Test
    public void savingTheAnswersStoresEachUnderTheCheckAndOpensTheCard() throws Exception {
        // The answers are built by hand, so AddChecklistActivity is tested without a check. Both
        // are saved under check id "5", and then the health card opens.
        ArrayList<Answer> answers = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            Answer answer = new Answer();
            answer.setQuestionId(id);
            answer.setCheckKesehatanId("5");
            answer.setName("");
            answer.setAnswer("Tidak");
            answers.add(answer);
        }
        AddChecklistActivity add = start(AddChecklistActivity.class,
                signedIn(AddChecklistActivity.class, "1001", "rahasia1").putExtra("answerList", answers));
        Intent card = nextStarted(add);
        assertEquals(profile.class.getName(), card.getComponent().getClassName());
        assertEquals("rahasia1", card.getStringExtra("password"));
        assertEquals("Check Kesehatan Mandiri Berhasil", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.answers.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("5", backend.answers.get(i).getAsJsonObject().get("checkKesehatan").getAsString());
        }
    }

    @Test
    public void aLowScoreKeepsTheUserActiveFromToday() throws Exception {
        open("1001", "rahasia1");
        answerNoUpToTheAttachment();
        radio(false);
        radio(false);
        radio(true);
        nextStarted(check);
        assertEquals("low", backend.checks.get(0).getAsJsonObject().get("state").getAsString());
        waitFor(() -> user("1001").get("state").getAsString().equals("active"));
        assertEquals(day(0), user("1001").get("last_check").getAsString());
    }

    @Test
    public void followUpQuestionsGiveFollowupAndLeaveTheUserStateAlone() throws Exception {
        // User 1002 is in state "high", so the home screen sends question type "sakit". The score
        // of 4.0 gives "followup", and the user's state and last_check are left as they were.
        open("1002", "rahasia2");
        agree();
        radio(true);
        note("38");
        radio(false);
        radio(true);
        nextStarted(check);
        JsonObject stored = backend.checks.get(0).getAsJsonObject();
        assertEquals("followup", stored.get("state").getAsString());
        assertEquals("4.0", stored.get("score").getAsString());
        assertEquals("high", user("1002").get("state").getAsString());
        assertEquals("", user("1002").get("last_check").getAsString());
    }

    @Test
    public void aVaccineTheUserHasIsLeftOut() throws Exception {
        // Set before open so that the home screen's intent carries it; after the agreement,
        // question id "7" is missing from QuestionList.
        user("1003").addProperty("vaccine2", "Sinovac");   // the last question's vaccine
        open("1003", "rahasia3");
        agree();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < check.QuestionList.size(); i++) {
            ids.add(check.QuestionList.get(i).getQuestionId());
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "8"), ids);
    }

    @Test
    public void comingBackMidCheckKeepsTheQuestionsLeftOut() throws Exception {
        open("1003", "rahasia3");
        agree();
        radio(false);
        note("36,5");
        note("98");
        note("tidak");
        submit();
        // onResume fetches the questions again; the question that was left out must still be
        // skipped, so the next one is the FasYanKes upload.
        screen.pause().resume();
        settle();
        radio(false);
        assertEquals("Apakah anda sudah periksa ke FasYanKes? Unggah bukti periksanya", question());
    }

    @Test
    public void theAgreementWaitsForTheQuestions() throws Exception {
        Intent intent = checkFromHome("1001", "rahasia1");
        // The backend is stopped after the intent is built, so no questions ever arrive.
        // Submitting the shift is refused, and the shift spinner stays on screen.
        backend.stop();
        check = start(CheckKesehatanActivity.class, intent);
        submit();
        assertEquals("Mohon tunggu, pertanyaan sedang dimuat", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, check.findViewById(R.id.sp_shift).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.answersgrp).getVisibility());
    }

    @Test
    public void aFailedUploadIsToldAndStopsTheSpinner() throws Exception {
        open("1001", "rahasia1");
        answerNoUpToTheAttachment();
        radio(true);
        pickPhoto();
        // Only the upload address is broken, so the failure toast appears and the loading spinner
        // is hidden.
        System.setProperty("kartukesehatan.uploadUrl", backend.baseUrl() + "missing/");
        submit();
        waitFor(() -> "Gambar Gagal Disimpan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, check.findViewById(R.id.loadingUploadImage).getVisibility());
    }

    @Test
    public void aFailedSaveReturnsHomeSignedIn() throws Exception {
        open("1001", "rahasia1");
        answerNoUpToTheAttachment();
        radio(false);
        radio(false);
        // Stopped just before the final declaration, so saving the check fails and the screen
        // returns home still signed in.
        backend.stop();
        radio(true);
        Intent home = nextStarted(check);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("rahasia1", home.getStringExtra("password"));
        assertEquals("SJA1", home.getStringExtra("site"));
    }

    @Test
    public void emptyOrUnreadableNotesAndMissingChoicesAreRefused() throws Exception {
        open("1001", "rahasia1");
        agree();
        // Submitting with no choice, an empty note and a non-numeric temperature are each refused.
        // The question stays on temperature, and AnswerList still holds only its first entry.
        submit();
        assertEquals("Please select one choice", ShadowToast.getTextOfLatestToast());
        radio(true);
        note("");
        assertEquals("Jawaban tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        note("abc");
        assertEquals("Suhu tubuh tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals("Berapa suhu tubuh anda hari ini?", question());
        assertEquals(1, check.AnswerList.size());
    }

    @Test
    public void refusingTheAgreementReturnsHome() throws Exception {
        open("1001", "rahasia1");
        // Passes the shift step, then answers "Tidak" to the agreement: the screen goes home and
        // finishes, and no check is stored.
        submit();
        radio(false);
        Intent home = shadowOf(check).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("rahasia1", home.getStringExtra("password"));
        assertTrue(check.isFinishing());
        assertFalse(backend.checks.size() > 0);
    }
}
