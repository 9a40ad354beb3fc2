/*
 * The home screen after sign-in: onCreate copies the credentials out of the launching intent, sets
 * up a reminder channel, schedules two alarms, wires every button and then calls readUser. The
 * credentials must be in the fields before any of this, since both withUser and readUser read
 * them. readUser fills user asynchronously. The health-check button is the only one whose click
 * reads that user; the rest only pass the credentials on.
 */
package it09.example.com.kartukesehatan;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.notif.AlarmScheduler;
import it09.example.com.kartukesehatan.notif.NotificationHelper;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen. Every button opens its screen with the extras "username", "password" and
 * "site"; the health check also gets the user's vaccines and the question type for its state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set once from the launching intent and never changed afterwards; withUser forwards all three
     * and readUser sends them to the backend.
     */
    String name, password, site;
    /**
     * Stays null until readUser's reply lists at least one user; the health-check click
     * dereferences it without a check.
     */
    User user;
    Button btnCheckKesehatan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        name = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        site = intent.getStringExtra("site");

        // Created before the alarms are scheduled, on the same launch.
        new NotificationHelper().createNotificationChannel(this, NotificationManager.IMPORTANCE_HIGH, true,
                "Reminder", "Pengingat Cek Kesehatan Mandiri");
        AlarmScheduler alarmScheduler = new AlarmScheduler();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Two separate pending intents from AlarmScheduler are scheduled on the same AlarmManager;
        // what each one fires is decided by AlarmScheduler.
        alarmScheduler.scheduleAlarm(alarmScheduler.createPendingIntent(this), alarmManager);
        alarmScheduler.scheduleAlarm(alarmScheduler.createPendingIntent2(this), alarmManager);

        // Enabled once the user is read: the check needs the user's state and vaccines.
        btnCheckKesehatan = findViewById(R.id.btnCheckKesehatan);
        btnCheckKesehatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose state is exactly "high" gets the "sakit" question type; any other
                // state, including a null one, gets "normal". Calling equals on the literal is
                // what keeps a null state from throwing.
                startActivity(withUser(CheckKesehatanActivity.class)
                        .putExtra("vaccine1", user.getVaccine1())
                        .putExtra("vaccine2", user.getVaccine2())
                        .putExtra("vaccine3", user.getVaccine3())
                        .putExtra("vaccine4", user.getVaccine4())
                        .putExtra("vaccine5", user.getVaccine5())
                        .putExtra("vaccine6", user.getVaccine6())
                        .putExtra("question_type", "high".equals(user.getState()) ? "sakit" : "normal"));
            }
        });
        // These four only forward the three credential extras.
        opens(R.id.btnProfile, profile.class);
        opens(R.id.btnHistory, HistoryCheckKesehatanActivity.class);
        opens(R.id.btnEditProfile, EditProfileActivity.class);
        opens(R.id.btnChangePassword, ChangePasswordActivity.class);

        readUser();
    }

    /**
     * Returns the Intent itself so that callers can chain further putExtra calls onto it, as the
     * health-check click does.
     */
    private Intent withUser(Class<?> screen) {
        return new Intent(this, screen)
                .putExtra("username", name)
                .putExtra("password", password)
                .putExtra("site", site);
    }

    /**
     * screen is final so that the anonymous listener can capture it.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(withUser(screen));
            }
        });
    }

    public void readUser() {
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        // The username goes in three argument positions, followed by the password and the site.
        Call<ReadResponse> call = apiEndPoint.readUserRequest(name, name, name, password, site);
        call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                ReadResponse readResponse = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP reply; in that case nothing
                // is shown and the button keeps its state.
                if (readResponse != null) {
                    List<User> UserList = readResponse.getUsers();
                    // Only the first listed user is used. An empty list leaves user null and the
                    // button untouched.
                    if (UserList.size() > 0) {
                        user = UserList.get(0);
                        btnCheckKesehatan.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                // Reached on transport or parsing failures, not on HTTP error codes; user stays
                // null.
                Toast.makeText(MainActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
