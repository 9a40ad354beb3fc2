/*
 * Sends each health-check answer passed in by the previous screen to the server, then goes to the
 * profile screen once every answer has been accepted. onCreate reads the login data and the answer
 * list from the intent extras and starts one asynchronous request per answer. The callbacks share
 * the success counter, and only the reply that brings it up to the list size starts the profile
 * screen. The username, password and site are passed on to it.
 */
package it09.example.com.kartukesehatan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.data.model.Answer;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.StatusResponse;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddChecklistActivity extends AppCompatActivity {

    String username,password,site;
    private ArrayList<Answer> answerArrayList;
    Answer userAnswer;
    /**
     * Count of successful replies. It is only changed in onResponse, which Retrofit runs on the
     * main thread on Android.
     */
    int success = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_checklist);

        Bundle bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        site = bundle.getString("site");
        // The extras must hold a serialized ArrayList of Answer under "answerList". Every later
        // step reads its size.
        answerArrayList = (ArrayList<Answer>) bundle.getSerializable("answerList");

        // All requests are started at once and may finish in any order. With an empty list no
        // request is sent and the screen stays open.
        for (int i = 0; i < answerArrayList.size(); i++) {

            userAnswer = answerArrayList.get(i);
            addCheckKesehatan(userAnswer.getQuestionId(), userAnswer.getCheckKesehatanId(), userAnswer.getName(), userAnswer.getAnswer());

        }

    }

    public void addCheckKesehatan(String QuestionId, String CheckKesehatanId, String name, String answer){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        Call<StatusResponse> call = apiEndPoint.createAnswersRequest(QuestionId, CheckKesehatanId, name, answer);

        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                if (response.isSuccessful()) {
                    success++;
                    // With three answers, only the third successful reply gets here. A reply that
                    // is not successful does not add to the count and shows no message, so the
                    // profile screen never opens.
                    if (success == answerArrayList.size()) {
                        startActivity(new Intent(AddChecklistActivity.this, profile.class)
                                .putExtra("username", username).putExtra("password", password).putExtra("site",site));
                        finish();
                        Toast.makeText(AddChecklistActivity.this, "Check Kesehatan Mandiri Berhasil", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Failures only show a toast. The counter is not reset and the other requests carry
            // on.
            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(AddChecklistActivity.this, "Koneksi Bermasalah, Silahkan coba kembali", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
