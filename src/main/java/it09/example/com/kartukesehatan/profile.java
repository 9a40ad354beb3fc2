/*
 * Shows the signed-in person's NIK and name and their latest health status. The username, password
 * and site arrive as Intent extras. On each resume the screen sends two asynchronous Retrofit
 * requests: one for the user record, whose first entry fills the name and NIK, and one for health
 * checks, whose first entry sets the background color, status word and advice list. A progress bar
 * is hidden after a fixed five seconds, whether or not either reply has come back. openHome passes
 * the same three extras on to MainActivity and closes this screen.
 */
package it09.example.com.kartukesehatan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.data.model.CheckKesehatan;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class profile extends AppCompatActivity {
    /**
     * Null until signIn gets its first reply with a body. Each later reply replaces the whole
     * list.
     */
    private List<User> UserList;
    /**
     * Null until getKesehatan gets its first reply with a body. Each later reply replaces the
     * whole list.
     */
    private List<CheckKesehatan> checkKesehatanList;
    private TextView Username;
    private TextView Nik;
    private LinearLayout linearLayout;
    /**
     * Held as a plain View because only its background color is changed.
     */
    private View linearLayout2;
    private TextView Status;
    private TextView statusDate;
    private TextView listKegiatan;
    private ProgressBar working_dialog;
    /**
     * Package-private and read from the launching Intent. Each is null when its extra is absent,
     * and is then passed as null to both requests and forwarded by openHome.
     */
    String name, password, site;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().hide();
        Intent intentProfile = getIntent();
        Username = findViewById(R.id.tvUsername);
        linearLayout = findViewById(R.id.linearLayout);
        linearLayout2 = findViewById(R.id.linearLayout2);
        Status = findViewById(R.id.statusUser);
        statusDate = findViewById(R.id.statusDate);
        listKegiatan = findViewById(R.id.ListKegiatanTextView);


        Nik = findViewById(R.id.tvNik);
        name = intentProfile.getStringExtra("username");
        password = intentProfile.getStringExtra("password");
        site = intentProfile.getStringExtra("site");
        working_dialog = findViewById(R.id.progress_loader);
        // A Handler created with no arguments binds to this thread's looper, here the main one.
        // The Runnable therefore runs on the UI thread 5000 ms after onCreate, regardless of
        // request progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                working_dialog.setVisibility(View.GONE);
            }
        }, 5000);
        // Android calls onResume right after onCreate on the first launch, so on that start both
        // requests are sent from each method.
        signIn(name, password, site);
        getKesehatan(name,site);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the name, NIK and status are fetched again
        // each time.
        signIn(name, password, site);
        getKesehatan(name,site);
    }



    public void openHome(View view) {
        // MainActivity receives the same username, password and site extras that this screen got.
        Intent homeIntent = new Intent(this, MainActivity.class).putExtra("username", name);
        homeIntent.putExtra("password", password);
        homeIntent.putExtra("site", site);

        startActivity(homeIntent);
        // Calling finish after startActivity removes this instance from the back stack, so Back
        // does not return to it.
        finish();
    }

    public void signIn(final String userName, String password, String site){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        // The user name fills the first three parameters and the password the fourth. What each
        // parameter means is set by ApiEndPoint.
        Call<ReadResponse> call = apiEndPoint.readUserRequest(
                userName, userName, userName, password, site);
        // enqueue returns at once and the reply is handled in the callbacks, so the views keep
        // their old text until it arrives.
        call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    // runOnUiThread runs the action at once when called on the main thread and
                    // posts it when called from any other thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserList = readResponse.getUsers();
                        }
                    });
                    // Only the first user in the reply is shown. An empty list leaves the name and
                    // NIK text unchanged.
                    if (UserList.size() > 0) {
                        Nik.setText(UserList.get(0).getNik());
                        Username.setText(UserList.get(0).getName());
                    }

                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                // Retrofit calls onFailure for network or conversion errors. An HTTP error reply
                // reaches onResponse with a null body and changes nothing on screen.
                Toast.makeText(profile.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getKesehatan(final String userName, String site){
        ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
        // Sends the user name in three parameters plus the site, with no password.
        Call<ReadResponse> call = apiEndPoint.readUserKesehatan(
                userName, userName, userName, site);
        call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkKesehatanList = readResponse.getCheckKesehatanUser();
                        }
                    });


                    // Only the first entry decides the display, and later entries are not read
                    // here. Its date is shown as the raw string, unlike the reformatted date in
                    // the adapter's rows.
                    if (checkKesehatanList.size() > 0) {
                        statusDate.setText(checkKesehatanList.get(0).getDate());
                        // "low" gives SEHAT and the six-point advice list, and "medium" gives
                        // PERIKSA KE KLINIK. Every other state falls to the final branch.
                        if(checkKesehatanList.get(0).getCheckKesehatanState().equals("low")) {
                            linearLayout.setBackgroundColor(Color.parseColor("#a4c639"));
                            linearLayout2.setBackgroundColor(Color.parseColor("#a4c639"));
                            // Name and NIK text are black in all three branches. Only the
                            // background, the status word and the advice differ.
                            Username.setTextColor(Color.BLACK);
                            Nik.setTextColor(Color.BLACK);
                            Status.setText("SEHAT");
                            listKegiatan.setText("1. Jaga selalu kondisi kesehatan\n" +
                                    "2. Minum Vitamin C dan makan makanan bergizi\n" +
                                    "3. Olahraga yang teratur\n" +
                                    "4. Wajib Pakai masker\n" +
                                    "5. Terapkan Social & Physical Distancing\n" +
                                    "6. Ikuti petunjuk dan ketentuan dari Perusahaan");
                        }
                        else if(checkKesehatanList.get(0).getCheckKesehatanState().equals("medium")){
                            linearLayout.setBackgroundColor(Color.parseColor("#ffff00"));
                            linearLayout2.setBackgroundColor(Color.parseColor("#ffff00"));
                            Username.setTextColor(Color.BLACK);
                            Nik.setTextColor(Color.BLACK);
                            Status.setText("PERIKSA KE KLINIK");
                            listKegiatan.setText("1. Harap periksakan diri anda ke klinik perusahaan atau yang ditunjuk oleh perusahaan\n" +
                                    "2. Ikuti anjuran dan petunjuk dari Dokter dan perusahaan\n" +
                                    "3. Minum Vitamin C dan makan makanan bergizi\n" +
                                    "4. Istirahat yang cukup di rumah\n" +
                                    "5. Berjemur pagi hari \n" +
                                    "6. Terapkan Social & Physical Distancing\n" +
                                    "7. Wajib Pakai masker\n" +
                                    "8. Apabila merokok Stop kebiasaan merokok");
                        }
                        else{
                            // Covers "high", "followup" and any unexpected value, so each of them
                            // shows PERLU ISOLASI with the ten-point advice.
                            linearLayout.setBackgroundColor(Color.parseColor("#FF3B30"));
                            linearLayout2.setBackgroundColor(Color.parseColor("#FF3B30"));
                            Username.setTextColor(Color.BLACK);
                            Nik.setTextColor(Color.BLACK);
                            Status.setText("PERLU ISOLASI");
                            listKegiatan.setText("1. Anda akan dihubungi oleh klinik untuk konfirmasi\n" +
                                    "2. Harap periksakan diri anda ke klinik perusahaan atau yang ditunjuk oleh perusahaan\n" +
                                    "3. Ikuti anjuran dan petunjuk dari Dokter dan perusahaan\n" +
                                    "4. Minum Vitamin C dan makan makanan bergizi\n" +
                                    "5. Lakukan isolasi mandiri\n" +
                                    "6. Berjemur pagi hari \n" +
                                    "7. Terapkan Social & Physical Distancing\n" +
                                    "8. Wajib Pakai masker\n" +
                                    "9. Apabila merokok Stop kebiasaan merokok\n" +
                                    "10. Apabila sudah dinyatakan sehat, bawa surat keterangan sehat");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                // Same failure handling as signIn. A failure here leaves the previous status,
                // color and advice on screen.
                Toast.makeText(profile.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
