/*
 * Runs a self health check as a step-by-step questionnaire: the user picks a shift and accepts an
 * opening statement, then answers server-supplied questions by yes/no radio, typed value or
 * checkboxes, and finally confirms a closing statement. The check is then posted and the answers
 * go on to AddChecklistActivity. Questions, options and score bands load asynchronously through
 * ApiClient into list fields that the submit, back and radio handlers read. The int flag drives
 * everything: -2 is shift choice, -1 the opening statement, 0 to size-1 the index of the shown
 * question and of its entry in AnswerList, size the closing statement, and size+1 starts
 * submission. Each answer may add its question's score to a running total and remap userState
 * through the score bands, and addCheckKesehatan recomputes the final score before sending the
 * check and the user's new state.
 */
package it09.example.com.kartukesehatan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import it09.example.com.kartukesehatan.data.model.Answer;
import it09.example.com.kartukesehatan.data.model.CheckKesehatan;
import it09.example.com.kartukesehatan.data.model.Option;
import it09.example.com.kartukesehatan.data.model.Question;
import it09.example.com.kartukesehatan.data.model.Scoring;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.StatusResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The launching Intent supplies username, password, site, question_type and vaccine1 to vaccine6;
 * username, password and site are passed on to MainActivity or AddChecklistActivity when the check
 * ends either way.
 */
public class CheckKesehatanActivity extends AppCompatActivity implements Serializable {

    /**
     * Starts at -2 so that one increment from the shift screen and one from the opening statement
     * bring it to 0, the first question; the same value is reset again in onCreate.
     */
    int flag = -2;
    /**
     * Static, so these counters are shared by every instance and are not reset in onCreate; values
     * carry over between checks in the same process.
     */
    public static int marks = 0, correct = 0, wrong = 0;
    Button submitbutton;
    RadioGroup radio_g;
    RadioButton rb1, rb2;
    /**
     * A non-empty vaccineN marks a vaccine already on record: nextQuestion drops the matching
     * questions and overwrites a field with the note typed for its question, and all six are sent
     * in updateUserState.
     */
    String name, vaccine1, vaccine2, vaccine3, vaccine4, vaccine5, vaccine6, questionType, password;
    Answer answer;
    /**
     * Holds one Answer per answered question at the same index as flag; add(flag, answer) inserts,
     * so it needs exactly flag entries already present, and the back button removes the entry at
     * the index it returns to.
     */
    List<Answer> AnswerList;
    List<Question> QuestionList;
    List<Option> OptionList;
    List<User> UserList;
    List<Scoring> ScoringList;
    /**
     * Starts as "low" and is overwritten by a danger question's type or by the name of the score
     * band holding TotalScore; addCheckKesehatan may replace it again before sending.
     */
    String userState;
    /**
     * Running score built up answer by answer and used only for the band lookups during the
     * questionnaire; the submitted score is recomputed from AnswerList.
     */
    Double TotalScore;
    ProgressBar progressBarUpload;
    Button quitbutton, addPhotoBtn;
    TextView tv;
    private EditText etNote;
    private CheckBox cb1, cb2, cb3, cb4, cb5;
    String site, cbNote,shift;
    private Spinner spShift;
    CheckKesehatan CheckMandiri;
    ImageView imageUpload;
    /**
     * Request code matched in onActivityResult to recognise the gallery pick.
     */
    private final int GALLERY = 1;
    /**
     * Last image picked from the gallery; it is uploaded when an attachment question is answered
     * yes.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_kesehatan);
        TextView DispName = findViewById(R.id.DispName);
        etNote = findViewById(R.id.DispNote);
        imageUpload = findViewById(R.id.imageUpload);
        progressBarUpload = findViewById(R.id.loadingUploadImage);
        spShift = findViewById(R.id.sp_shift);
        cb1 = findViewById(R.id.cb1);
        cb2 = findViewById(R.id.cb2);
        cb3 = findViewById(R.id.cb3);
        cb4 = findViewById(R.id.cb4);
        cb5 = findViewById(R.id.cb5);
        // Every extra is read once here; username is required, the rest may be absent and stay
        // null.
        Intent in = getIntent();
        name = in.getStringExtra("username");
        password = in.getStringExtra("password");
        vaccine1 = in.getStringExtra("vaccine1");
        vaccine2 = in.getStringExtra("vaccine2");
        vaccine3 = in.getStringExtra("vaccine3");
        vaccine4 = in.getStringExtra("vaccine4");
        vaccine5 = in.getStringExtra("vaccine5");
        vaccine6 = in.getStringExtra("vaccine6");
        site = in.getStringExtra("site");
        questionType = in.getStringExtra("question_type");
        answer = new Answer();
        AnswerList = new ArrayList<>();
        // The three loads run asynchronously, so QuestionList, OptionList and ScoringList stay
        // null until their responses arrive; the shift step below refuses to move on until all
        // three are set. onResume starts the same loads again right after onCreate.
        getQuestions();
        getOptions();
        getScorings();
        TotalScore = 0.0;
        flag = -2;
        userState = "low";
        // Permission results are not checked by any code here; the request only prompts the user.
        requestPermissions();

        // trim() on a null name would throw, so the username extra must be present.
        if (name.trim().equals(""))
            DispName.setText("Hello User");
        else {
            DispName.setText("Hello " + name);
        }

        submitbutton = findViewById(R.id.button3);
        addPhotoBtn = findViewById(R.id.btnAddPhoto);
        quitbutton = findViewById(R.id.buttonquit);
        tv = findViewById(R.id.tvque);
        radio_g = findViewById(R.id.answersgrp);
        rb1 = findViewById(R.id.radioButton);
        rb2 = findViewById(R.id.radioButton2);
        rb1.setText("Ya");
        rb2.setText("Tidak");
        // At the closing statement (flag equals the question count) the submit button is hidden,
        // so choosing Ya is what reveals it; the radio group is hidden before the shift step,
        // which already waited for QuestionList.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == QuestionList.size()){
                    submitbutton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Choosing Tidak at the closing statement hides submit again, so the check can only be
        // sent after agreeing.
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == QuestionList.size()){
                    submitbutton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Pressing Done, Search or Enter in the note field acts like tapping submit; returning
        // false leaves the key event unconsumed so the keyboard still handles it.
        etNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitbutton.performClick();
                }
                return false;
            }
        });

        // Branches are tried in order and the order matters. The empty-note check comes before the
        // radio branch, so a yes that revealed the note field cannot proceed until text is typed.
        // The radio branch comes before the typed-value branch, so such a note is stored with the
        // yes answer instead of being compared against a threshold. The final else serves checkbox
        // questions.
        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block double taps; every path that stays on the same screen
                // re-enables it, and nextQuestion re-enables it after moving on.
                submitbutton.setEnabled(false);
                // next question submit dengan shift
                if (spShift.getVisibility() == View.VISIBLE) {
                    submitbutton.setEnabled(true);
                    // The agreement and its controls read the questions, so they wait until they are in.
                    if (QuestionList == null || OptionList == null || ScoringList == null) {
                        Toast.makeText(getApplicationContext(), "Mohon tunggu, pertanyaan sedang dimuat", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The spinner needs a selected item here, otherwise toString() would be called
                    // on null.
                    shift = spShift.getSelectedItem().toString();
                    radio_g.setVisibility(View.VISIBLE);
                    spShift.setVisibility(View.GONE);
                    tv.setText("Dimohon untuk mengisi cek kesehatan mandiri ini dengan jujur, apabila di kemudian hari nanti terdapat sesuatu yang tidak sesuai dengan isi pernyataan ini, maka saya bersedia mempertanggungjawabkannya sesuai aturan yang berlaku.");
                    quitbutton.setVisibility(View.VISIBLE);
                    // Moves from -2 to -1, the opening statement, which is answered through the
                    // radio group shown just above.
                    flag++;
                }
                else if (etNote.getVisibility() == View.VISIBLE && etNote.getText().toString().equals("")) {
                    submitbutton.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Jawaban tidak boleh kosong", Toast.LENGTH_SHORT).show();
                }
                // next question submit dengan radio setup
                else if (radio_g.getVisibility() == View.VISIBLE) {
                    // A checked id of -1 means no radio button is selected.
                    if (radio_g.getCheckedRadioButtonId() == -1) {
                        submitbutton.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Please select one choice",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    RadioButton radioButton = findViewById(radio_g.getCheckedRadioButtonId());
                    String answer_txt = radioButton.getText().toString();
                    // The labels were set to "Ya" and "Tidak" in onCreate, so the button text
                    // decides the branch.
                    if (answer_txt.equals("Ya")) {
                        // Yes to the opening statement: nextQuestion filters out vaccine questions
                        // already on record and shows question 0.
                        if (flag == -1) {
                            nextQuestion();
                            return;
                        }
                        if (flag < QuestionList.size()) {
                            // A question with a description reveals the note field on the first
                            // yes and stops; the next submit gets past this check because the
                            // field is now visible, and the empty-note branch above blocks it
                            // until text is entered.
                            if (QuestionList.get(flag).getWithDesc().equals("1") && etNote.getVisibility() != View.VISIBLE) {
                                submitbutton.setEnabled(true);
                                etNote.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "Mohon isi keterangan terlebih dahulu", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // An attachment question first reveals the photo button; picking an
                            // image makes imageUpload visible, which lets the next yes through.
                            if (QuestionList.get(flag).getWithAttachment().equals("1") && imageUpload.getVisibility() == View.INVISIBLE) {
                                submitbutton.setEnabled(true);
                                addPhotoBtn.setVisibility(View.VISIBLE);
                                Toast.makeText(CheckKesehatanActivity.this, "Mohon upload bukti periksa FasYanKes terlebih dahulu", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The upload is enqueued and not awaited, so the answer is recorded
                            // and the next question shown while it runs.
                            if (QuestionList.get(flag).getWithAttachment().equals("1") && imageUpload.getVisibility() == View.VISIBLE) {
                                uploadImage(bitmap);
                            }
                            // For a question with a note the field is revealed and control falls
                            // through to the empty or filled check below rather than returning.
                            if (QuestionList.get(flag).getWithNote().equals("1")) {
                                etNote.setVisibility(View.VISIBLE);
                                etNote.setHint(QuestionList.get(flag).getHint());
                            } else if (QuestionList.get(flag).getWithNote().equals("0")) {
                                // The note text, possibly empty, is stored as the answer's name
                                // alongside the chosen label.
                                answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                                answer.setAnswer(answer_txt);
                                answer.setName(etNote.getText().toString());
                                // Inserts at index flag, so the entries for questions 0 to flag-1
                                // must already exist.
                                AnswerList.add(flag, answer);
                                answer = new Answer();
                                // A danger question answered yes sets userState to the question's
                                // type; the band loop below still overrides it if TotalScore falls
                                // inside a band.
                                if (QuestionList.get(flag).getDanger().equals("1")) {
                                    userState = QuestionList.get(flag).getType();
                                }
                                // A question answer of "1" marks yes as the scoring answer; the
                                // Tidak branch scores questions marked "0".
                                if (QuestionList.get(flag).getQuestionAnswer().equals("1")) {
                                    TotalScore = TotalScore + QuestionList.get(flag).getScore();
                                }
                                // Every band is checked and the last one containing TotalScore
                                // wins; for bands low 0 to 4 and high 5 to 10, a total of 6 sets
                                // "high", and a total in no band leaves userState unchanged.
                                for (int z = 0; z < ScoringList.size(); z++) {
                                    if (TotalScore >= ScoringList.get(z).getLow() && TotalScore <= ScoringList.get(z).getHigh()) {
                                        userState = ScoringList.get(z).getName();
                                    }
                                }
                                nextQuestion();
                                return;
                            }
                            // Empty note on a note question: the toast asks for it and the
                            // question stays, with submit re-enabled.
                            if (QuestionList.get(flag).getWithNote().equals("1") && etNote.getText().toString().isEmpty()) {
                                submitbutton.setEnabled(true);
                                Toast.makeText(CheckKesehatanActivity.this, "Mohon isi keterangan terlebih dahulu", Toast.LENGTH_SHORT).show();
                            }
                            else if (QuestionList.get(flag).getWithNote().equals("1") && !etNote.getText().toString().isEmpty()) {
                                answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                                answer.setAnswer(answer_txt);
                                answer.setName(etNote.getText().toString());
                                AnswerList.add(flag, answer);
                                answer = new Answer();
                                if (QuestionList.get(flag).getDanger().equals("1")) {
                                    userState = QuestionList.get(flag).getType();
                                }
                                if (QuestionList.get(flag).getQuestionAnswer().equals("1")) {
                                    TotalScore = TotalScore + QuestionList.get(flag).getScore();
                                }
                                for (int z = 0; z < ScoringList.size(); z++) {
                                    if (TotalScore >= ScoringList.get(z).getLow() && TotalScore <= ScoringList.get(z).getHigh()) {
                                        userState = ScoringList.get(z).getName();
                                    }
                                }
                                nextQuestion();
                                return;
                            }
                        }
                        // At the closing statement a yes calls nextQuestion, which bumps flag to
                        // size+1 and so runs addCheckKesehatan.
                        if (flag >= QuestionList.size()) {
                            nextQuestion();
                            return;
                        }
                        correct++;
                    } else {     // pengguna memilih tidak
                        // Declining the opening statement ends the check and returns to
                        // MainActivity with the login extras.
                        if (flag == -1) {
                            Toast.makeText(CheckKesehatanActivity.this, "Check Kesehatan Mandiri Tidak disetujui User", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(CheckKesehatanActivity.this, MainActivity.class)
                                    .putExtra("username", name)
                                    .putExtra("password", password)
                                    .putExtra("site", site));
                            finish();
                        } else if (flag < QuestionList.size()) {
                            etNote.setVisibility(View.INVISIBLE);
                            addPhotoBtn.setVisibility(View.INVISIBLE);
                            etNote.setHint(QuestionList.get(flag).getHint());
                            // Clearing the field before nextQuestion means a vaccine question
                            // answered no stores "" into its vaccine field.
                            etNote.setText("");
                            answer.setName(etNote.getText().toString());
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer(answer_txt);
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                            // Questions whose scoring answer is "0" add their score on no; for
                            // example a score of 2 raises a total of 3 to 5 before the band
                            // lookup.
                            if (QuestionList.get(flag).getQuestionAnswer().equals("0")) {
                                TotalScore = TotalScore + QuestionList.get(flag).getScore();
                            }
                            for (int z = 0; z < ScoringList.size(); z++) {
                                if (TotalScore >= ScoringList.get(z).getLow() && TotalScore <= ScoringList.get(z).getHigh()) {
                                    userState = ScoringList.get(z).getName();
                                }
                            }
                            nextQuestion();
                            wrong++;
                        } else if (flag >= QuestionList.size()) {
                            submitbutton.setEnabled(true);
                            Toast.makeText(CheckKesehatanActivity.this, "Check Kesehatan Mandiri Tidak disetujui User", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // next question submit dengan etNote setup
                else if (etNote.getVisibility() == View.VISIBLE && !etNote.getText().toString().equals("")) {
                    if (QuestionList.get(flag).getNote().equals(">")) {
                        // Commas become dots so a decimal comma parses; for example "37,8" becomes
                        // 37.8.
                        String temp = etNote.getText().toString().replace(",", ".");
                        // Parsed once here only to reject text that is not a number before the
                        // comparison below.
                        try{Double.parseDouble(temp);
                        }catch (Exception e){
                            submitbutton.setEnabled(true);
                            Toast.makeText(CheckKesehatanActivity.this, "Suhu tubuh tidak valid", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The stored answer value is normalised the same way; with a threshold of
                        // "37,5", an input of 37.8 is above it and is recorded as Ya with the
                        // question's score added.
                        if (Double.parseDouble(temp) > Double.parseDouble(QuestionList.get(flag).getQuestionAnswer().replace(",", "."))) {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Ya");
                            answer.setName(etNote.getText().toString());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                            if (QuestionList.get(flag).getDanger().equals("1")) {
                                userState = QuestionList.get(flag).getType();
                            }
                            // Unlike the radio and checkbox branches, this path adds the score
                            // without a band lookup; userState changes here only through a danger
                            // question.
                            TotalScore = TotalScore + QuestionList.get(flag).getScore();
                        } else {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Tidak");
                            answer.setName(etNote.getText().toString());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                        }
                        nextQuestion();
                    } else if (QuestionList.get(flag).getNote().equals("<")) {
                        String temp = etNote.getText().toString().replace(",", ".");
                        try{Double.parseDouble(temp);
                        }catch (Exception e){
                            submitbutton.setEnabled(true);
                            Toast.makeText(CheckKesehatanActivity.this, "Suhu tubuh tidak valid", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Same as the greater-than case with the comparison reversed: a value
                        // below the threshold counts as Ya.
                        if (Double.parseDouble(temp) < Double.parseDouble(QuestionList.get(flag).getQuestionAnswer().replace(",", "."))) {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Ya");
                            answer.setName(etNote.getText().toString());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                            if (QuestionList.get(flag).getDanger().equals("1")) {
                                userState = QuestionList.get(flag).getType();
                            }
                            TotalScore = TotalScore + QuestionList.get(flag).getScore();
                        } else {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Tidak");
                            answer.setName(etNote.getText().toString());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                        }
                        nextQuestion();
                    } else if (QuestionList.get(flag).getNote().equals("=")) {
                        // Only the typed text is lowercased, so the question's answer value must
                        // already be lowercase to match.
                        if (etNote.getText().toString().toLowerCase().equals(QuestionList.get(flag).getQuestionAnswer())) {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Ya");
                            // The yes case stores the lowercased text, the no case below stores it
                            // as typed.
                            answer.setName(etNote.getText().toString().toLowerCase());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                            if (QuestionList.get(flag).getDanger().equals("1")) {
                                userState = QuestionList.get(flag).getType();
                            }
                            TotalScore = TotalScore + QuestionList.get(flag).getScore();
                        } else {
                            answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                            answer.setAnswer("Tidak");
                            answer.setName(etNote.getText().toString());
                            AnswerList.add(flag, answer);
                            answer = new Answer();
                        }
                        nextQuestion();
                    }
                }
                else {
                    // Checkbox question: each ticked label is appended with a trailing semicolon,
                    // so ticking the first and third boxes gives "label1;label3;".
                    Boolean isChecked = false;
                    cbNote = "";
                    if (cb1.isChecked()) {
                        cbNote = cbNote + cb1.getText().toString() + ";";
                        isChecked = true;
                    }
                    if (cb2.isChecked()) {
                        cbNote = cbNote + cb2.getText().toString() + ";";
                        isChecked = true;
                    }
                    if (cb3.isChecked()) {
                        cbNote = cbNote + cb3.getText().toString() + ";";
                        isChecked = true;
                    }
                    if (cb4.isChecked()) {
                        cbNote = cbNote + cb4.getText().toString() + ";";
                        isChecked = true;
                    }
                    if (cb5.isChecked()) {
                        cbNote = cbNote + cb5.getText().toString() + ";";
                        isChecked = true;
                    }
                    // Any tick scores the question once, however many boxes are ticked; no tick
                    // records Tidak with an empty note.
                    if (isChecked) {
                        TotalScore = TotalScore + QuestionList.get(flag).getScore();
                        answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                        answer.setAnswer("Ya");
                        answer.setName(cbNote);
                        AnswerList.add(flag, answer);
                        answer = new Answer();
                    } else {
                        answer.setQuestionId(QuestionList.get(flag).getQuestionId());
                        answer.setAnswer("Tidak");
                        answer.setName(cbNote);
                        AnswerList.add(flag, answer);
                        answer = new Answer();
                    }
                    for (int z = 0; z < ScoringList.size(); z++) {
                        if (TotalScore >= ScoringList.get(z).getLow() && TotalScore <= ScoringList.get(z).getHigh()) {
                            userState = ScoringList.get(z).getName();
                        }
                    }
                    // Boxes are cleared so the next options question starts unticked.
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    nextQuestion();
                }
            }
        });

        // Steps back one question, discarding the answer being returned to so it can be re-entered
        // at the same index.
        quitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the closing statement re-shows the submit button that nextQuestion hid
                // there.
                if (flag == QuestionList.size()){
                    submitbutton.setVisibility(View.VISIBLE);
                    submitbutton.setEnabled(true);
                }
                // At the opening statement or the first question there is nothing earlier to
                // return to, so the tap does nothing.
                if (flag <= 0) {
                } else {
                    // Decrement first: the entry removed is the answer of the question being
                    // returned to, which keeps AnswerList's size equal to flag for the next
                    // insert.
                    flag--;
                    AnswerList.remove(flag);
                    if (flag > QuestionList.size()) {
                        Toast.makeText(getApplicationContext(), "Check Kesehatan Mandiri tidak disetujui pengguna", Toast.LENGTH_SHORT).show();
                    }
                    if (flag > -1) {
                        if(flag < QuestionList.size()){
                            if (QuestionList != null)
                                tv.setText(QuestionList.get(flag).getQuestion());
                            rb1.setText("Ya");
                            rb2.setText("Tidak");
                            // Rebuilds the same view nextQuestion would build for this question;
                            // the note field is cleared, so a typed value has to be entered again.
                            if(QuestionList.get(flag).getWithOptions().equals("1")){
                                etNote.setVisibility(View.INVISIBLE);
                                etNote.setText("");
                                radio_g.setVisibility(View.GONE);
                                int count = 0;
                                // Options are matched by question id in list order, and only the
                                // first five matches get a checkbox; any further matches are
                                // skipped.
                                for (int y=0; y<OptionList.size();y++){
                                    if (OptionList.get(y).getQuestionId().equals(QuestionList.get(flag).getQuestionId())){
                                        count++;
                                        if (count ==1){
                                            cb1.setText(OptionList.get(y).getName());
                                            cb1.setVisibility(View.VISIBLE);
                                        }
                                        else if (count == 2){
                                            cb2.setText(OptionList.get(y).getName());
                                            cb2.setVisibility(View.VISIBLE);
                                        }
                                        else if (count == 3){
                                            cb3.setText(OptionList.get(y).getName());
                                            cb3.setVisibility(View.VISIBLE);
                                        }
                                        else if (count == 4){
                                            cb4.setText(OptionList.get(y).getName());
                                            cb4.setVisibility(View.VISIBLE);
                                        }
                                        else if (count == 5){
                                            cb5.setText(OptionList.get(y).getName());
                                            cb5.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            else if(QuestionList.get(flag).getWithNote().equals("1")){
                                radio_g.setVisibility(View.INVISIBLE);
                                cb1.setVisibility(View.GONE);
                                cb2.setVisibility(View.GONE);
                                cb3.setVisibility(View.GONE);
                                cb4.setVisibility(View.GONE);
                                cb5.setVisibility(View.GONE);
                                etNote.setVisibility(View.VISIBLE);
                                etNote.setHint(QuestionList.get(flag).getHint());
                                etNote.setText("");
                            }
                            else{
                                radio_g.setVisibility(View.VISIBLE);
                                etNote.setVisibility(View.INVISIBLE);
                                etNote.setText("");
                                cb1.setVisibility(View.GONE);
                                cb2.setVisibility(View.GONE);
                                cb3.setVisibility(View.GONE);
                                cb4.setVisibility(View.GONE);
                                cb5.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // Taken when the decremented flag is still at or past the end of the
                            // list: marks takes the current correct count and the profile screen
                            // opens.
                            marks = correct;
                            Intent intent = new Intent(getApplicationContext(), profile.class);
                            startActivity(intent);
                        }
                        // Clears the radio choice so the revisited question shows no preselected
                        // answer.
                        radio_g.clearCheck();
                    }
                }
            }
        });

        addPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker; the result arrives in onActivityResult with
                // request code GALLERY.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of the picker changes nothing, so the attachment question still waits for an
        // image.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    // Decodes the full image from the picked content URI; showing it makes
                    // imageUpload visible, which is the signal the submit handler checks.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    imageUpload.setImageBitmap(bitmap);
                    imageUpload.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Compresses the bitmap to WebP at quality 0, Base64-encodes it and posts it under a name made
     * of the username, " - " and today's date as dd-MM-yyyy. The upload builds its own Retrofit
     * with the scalars converter, so the reply is read as a plain String.
     */
    private void uploadImage(Bitmap bitmap){
        progressBarUpload.setVisibility(View.VISIBLE);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 0 asks for the smallest lossy WebP output.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 0, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps the encoded text with line breaks.
        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
        String dateToStr = dateFormat.format(date);
        String uploadName = name.concat(" - ").concat(dateToStr);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("kartukesehatan.uploadUrl", "http://203.0.113.1/KARTUKESEHATAN/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        ApiEndPoint apiEndPoint = retrofit.create(ApiEndPoint.class);
        Call<String> call = apiEndPoint.uploadImageRequest(uploadName,encodedImage);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("Responsestring", String.valueOf(response.body()));
                // Only a successful response with a body hides the progress bar and shows the
                // saved message.
                if (response.isSuccessful()){
                    if (response.body()!= null){
                        Toast.makeText(CheckKesehatanActivity.this, "Gambar Berhasil Disimpan", Toast.LENGTH_SHORT).show();
                        progressBarUpload.setVisibility(View.GONE);
                    }else {
                        Log.i("onEmptyResponse","Returned empty response");
                    }
                } else {
                    // Non-success statuses reuse onFailure; it never reads the throwable, so
                    // passing null is harmless.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBarUpload.setVisibility(View.GONE);
                Toast.makeText(CheckKesehatanActivity.this, "Gambar Gagal Disimpan", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks for phone and storage permissions through Dexter; onPermissionsChecked is empty, so a
     * denial is not acted on anywhere here.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing a rationale lets the system dialog appear
                        // again.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Once the check has begun, the list stays as filtered so that flag and the answers keep
        // pointing at the questions shown.
        if (flag < 0) {
            getQuestions();
        }
        // Options and score bands are only read, never filtered, so reloading them on every resume
        // does not disturb indexes.
        getOptions();
        getScorings();
    }

    /**
     * Advances flag by one and builds the view for the new position: a question, the closing
     * statement, or submission. Before the increment it drops vaccine questions once at the
     * opening statement and saves a vaccine typed for the question just answered. Every submit
     * path that moves forward ends here, and it re-enables the submit button.
     */
    public void nextQuestion() {
        submitbutton.setEnabled(true);
        // Hiding the picture means every attachment question needs a fresh pick before its yes is
        // accepted.
        imageUpload.setVisibility(View.INVISIBLE);
        // Vaccines the user already has are left out once, before the first question; a vaccine
        // typed during the check must not remove its own answered question and shift the rest.
        // After a removal the question that moved into place u is checked next.
        for (int u = 0; flag == -1 && u < QuestionList.size(); u++) {
            // getVaccine() is compared with equals on its result, so every question needs a
            // non-null vaccine value. For example, with vaccine2 already set and questions [A
            // tagged vaccine2, B untagged], A is removed, u steps back to 0 and B is checked at
            // index 0.
            if (QuestionList.get(u).getVaccine().equals("vaccine6")) {
                if (vaccine6!=null && !vaccine6.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
            if (QuestionList.get(u).getVaccine().equals("vaccine5")) {
                if (vaccine5!=null && !vaccine5.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
            if (QuestionList.get(u).getVaccine().equals("vaccine4")) {
                if (vaccine4!=null && !vaccine4.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
            if (QuestionList.get(u).getVaccine().equals("vaccine3")) {
                if (vaccine3!=null && !vaccine3.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
            if (QuestionList.get(u).getVaccine().equals("vaccine2")) {
                if (vaccine2!=null && !vaccine2.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
            if (QuestionList.get(u).getVaccine().equals("vaccine1")) {
                if (vaccine1!=null && !vaccine1.equals("")) {
                    QuestionList.remove(u--);
                    continue;
                }
            }
        }
        // Runs for the question just answered, before flag moves on; the note text, "" after a no
        // answer, becomes that vaccine's value and is later sent in updateUserState.
        if (flag>=0 && flag < QuestionList.size()){
            if (QuestionList.get(flag).getVaccine().equals("vaccine1")){
                vaccine1 = etNote.getText().toString();
            }
            if (QuestionList.get(flag).getVaccine().equals("vaccine2")){
                vaccine2 = etNote.getText().toString();
            }
            if (QuestionList.get(flag).getVaccine().equals("vaccine3")){
                vaccine3 = etNote.getText().toString();
            }
            if (QuestionList.get(flag).getVaccine().equals("vaccine4")){
                vaccine4 = etNote.getText().toString();
            }
            if (QuestionList.get(flag).getVaccine().equals("vaccine5")){
                vaccine5 = etNote.getText().toString();
            }
            if (QuestionList.get(flag).getVaccine().equals("vaccine6")){
                vaccine6 = etNote.getText().toString();
            }
        }

        flag++;
        // A question index: reset the note field and photo button, then show the question with
        // checkboxes, note field or radio group according to its flags.
        if (flag< QuestionList.size()){
            etNote.setVisibility(View.INVISIBLE);
            addPhotoBtn.setVisibility(View.INVISIBLE);
            etNote.setHint(QuestionList.get(flag).getHint());
            etNote.setText("");
            if (QuestionList != null){
                tv.setText(QuestionList.get(flag).getQuestion());
                // Options take priority over a note when a question has both flags, matching the
                // order in the back handler.
                if(QuestionList.get(flag).getWithOptions().equals("1")){
                    radio_g.setVisibility(View.GONE);
                    int count = 0;
                    // As in the back handler, only the first five options whose question id
                    // matches get a checkbox.
                    for (int y=0; y<OptionList.size();y++){
                        if (OptionList.get(y).getQuestionId().equals(QuestionList.get(flag).getQuestionId())){
                            count++;
                            if (count ==1){
                                cb1.setText(OptionList.get(y).getName());
                                cb1.setVisibility(View.VISIBLE);
                            }
                            else if (count == 2){
                                cb2.setText(OptionList.get(y).getName());
                                cb2.setVisibility(View.VISIBLE);
                            }
                            else if (count == 3){
                                cb3.setText(OptionList.get(y).getName());
                                cb3.setVisibility(View.VISIBLE);
                            }
                            else if (count == 4){
                                cb4.setText(OptionList.get(y).getName());
                                cb4.setVisibility(View.VISIBLE);
                            }
                            else if (count == 5){
                                cb5.setText(OptionList.get(y).getName());
                                cb5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else if(QuestionList.get(flag).getWithNote().equals("1")){
                    radio_g.setVisibility(View.INVISIBLE);
                    cb1.setVisibility(View.GONE);
                    cb2.setVisibility(View.GONE);
                    cb3.setVisibility(View.GONE);
                    cb4.setVisibility(View.GONE);
                    cb5.setVisibility(View.GONE);
                    etNote.setVisibility(View.VISIBLE);
                }
                else{
                    radio_g.setVisibility(View.VISIBLE);
                    cb1.setVisibility(View.GONE);
                    cb2.setVisibility(View.GONE);
                    cb3.setVisibility(View.GONE);
                    cb4.setVisibility(View.GONE);
                    cb5.setVisibility(View.GONE);
                }
            }
        }
        // Past the last question: the closing statement is shown with the radio group and submit
        // stays hidden until Ya is chosen.
        if (flag == QuestionList.size()) {
            submitbutton.setEnabled(true);
            tv.setText("Bahwa yang saya nyatakan benar, apabila di kemudian hari nanti terdapat sesuatu yang tidak sesuai dengan isi pernyataan ini, maka saya bersedia mempertanggungjawabkannya sesuai aturan yang berlaku.");
            radio_g.setVisibility(View.VISIBLE);
            cb1.setVisibility(View.GONE);
            cb2.setVisibility(View.GONE);
            cb3.setVisibility(View.GONE);
            cb4.setVisibility(View.GONE);
            cb5.setVisibility(View.GONE);
            rb1.setText("Ya");
            rb2.setText("Tidak");
            submitbutton.setVisibility(View.INVISIBLE);
            quitbutton.setVisibility(View.VISIBLE);
        }
        else if (flag > QuestionList.size()) {
            addCheckKesehatan();
        }
        // Clears the previous choice so each screen starts with no radio button selected.
        radio_g.clearCheck();

    }

    /**
     * Loads the questions for questionType and replaces QuestionList on the main thread, where the
     * click handlers read it. A null body, as with an error status, leaves the previous list,
     * possibly null, in place.
     */
    public void getQuestions(){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        Call<ReadResponse> readQuestion = apiEndPoint.readQuestionRequest("asd", questionType);
        readQuestion.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionList = readResponse.getQuestions();
                            // Sorted ascending by getSequence's natural ordering, so flag indexes
                            // follow that order.
                            Collections.sort(QuestionList, new Comparator<Question>() {
                                @Override
                                public int compare(Question o1, Question o2) {
                                    return o1.getSequence().compareTo(o2.getSequence());
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                Toast.makeText(CheckKesehatanActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads options for all questions at once; the views pick out a question's options by its id.
     */
    public void getOptions(){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        Call<ReadResponse> readOption = apiEndPoint.readOptionsRequest("asd");
        readOption.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OptionList = readResponse.getOptions();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                Toast.makeText(CheckKesehatanActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the score bands for questionType; each band has a low and high bound, both inclusive
     * in every lookup here, and a name that becomes userState.
     */
    public void getScorings(){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        Call<ReadResponse> readScoring = apiEndPoint.readScoringRequest("asd", questionType);
        readScoring.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScoringList = readResponse.getScorings();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                Toast.makeText(CheckKesehatanActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the user's new state, next check date, login and vaccine values; both callbacks are
     * empty, so the outcome is neither reported nor awaited.
     */
    public void updateUserState(String state, String lastCheck,  String nama, String password, String site, String vaccine1, String vaccine2, String vaccine3, String vaccine4, String vaccine5, String vaccine6) {
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        Call<StatusResponse> updateuserstate = apiEndPoint.updateStateUserVaccineRequest(state, lastCheck, nama, password, site, vaccine1, vaccine2, vaccine3, vaccine4, vaccine5, vaccine6);
        updateuserstate.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
            }
            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
            }
        });
    }

    public void addCheckKesehatan() {
        Double finalScore = 0.0;
        String lastCheck;
        // The final score sums the scores of questions answered Ya, found by question id; for
        // example Ya on scores 2 and 3 and Tidak on a score of 5 gives 5.0, whatever TotalScore
        // reached.
        for (int x = 0; x<AnswerList.size();x++){
            if (AnswerList.get(x).getAnswer().equals("Ya")){
                for (int y = 0; y<QuestionList.size(); y++){
                    if (AnswerList.get(x).getQuestionId().equals(QuestionList.get(y).getQuestionId()))
                        finalScore = finalScore + QuestionList.get(y).getScore();
                }
            }
        }
        // A "normal" check takes the last band containing finalScore; "sakit" always becomes
        // "followup"; any other type keeps the userState built during the questions.
        if (questionType.equals("normal")){
            for (int z = 0; z<ScoringList.size(); z++){
                if (finalScore >= ScoringList.get(z).getLow() && finalScore <= ScoringList.get(z).getHigh()){
                    userState = ScoringList.get(z).getName();
                }
            }
        }
        else if (questionType.equals("sakit")){
            userState = "followup";
        }
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        // The call is created here but enqueued only after the user state update below, and the
        // two requests run independently.
        Call<ReadResponse> createcheckkesehatan = apiEndPoint.createCheckKesehatanRequest(name, site, finalScore, shift, userState);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A high result sets the next check date 14 days from today, formatted yyyy-MM-dd, and
        // marks the user "high".
        if (userState.equals("high")) {
            calendar.add(Calendar.DAY_OF_MONTH, 14);
            date = calendar.getTime();
            DateFormat dateFormatApi = new SimpleDateFormat("yyyy-MM-dd");
            lastCheck = dateFormatApi.format(date);
            updateUserState("high", lastCheck, name, password, site, vaccine1, vaccine2, vaccine3, vaccine4, vaccine5, vaccine6);
        }
        else if (!userState.equals("followup")) {
            date = calendar.getTime();
            DateFormat dateFormatApi = new SimpleDateFormat("yyyy-MM-dd");
            lastCheck = dateFormatApi.format(date);
            updateUserState("active", lastCheck, name, password, site, vaccine1, vaccine2, vaccine3, vaccine4, vaccine5, vaccine6);
        }

        createcheckkesehatan.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    // Every answer is stamped with the id of the created check before the list is
                    // handed on.
                    for (int x=0;x<AnswerList.size();x++){
                        AnswerList.get(x).setCheckKesehatanId(readResponse.getCheckKesehatanId());
                    }
                    Bundle bundle = new Bundle();
                    // AnswerList is an ArrayList, which is Serializable; its Answer elements must
                    // be serializable too for the extra to be written.
                    bundle.putSerializable("answerList", (Serializable)AnswerList);
                    startActivity(new Intent(CheckKesehatanActivity.this, AddChecklistActivity.class)
                            .putExtra("username", name)
                            .putExtras(bundle)
                            .putExtra("password", password)
                            .putExtra("site", site));
                    finish();
                }
            }
            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                // A failed submission returns to MainActivity with the login extras, and the
                // answers given are not kept.
                Toast.makeText(CheckKesehatanActivity.this, "Koneksi Bermasalah Check Kesehatan Mandiri Gagal, Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CheckKesehatanActivity.this, MainActivity.class)
                        .putExtra("username", name)
                        .putExtra("password", password)
                        .putExtra("site", site));
                finish();
            }
        });
    }
}
