/*
 * Shows the user's past health-check records in a list, reloading them from the server each time
 * the screen resumes. onCreate binds the list view and reads the username and site from the
 * intent. onResume calls getAbsensi with a freshly generated token. When the reply's status is
 * true, getAbsensi puts a new adapter holding the returned records on the list. A false status
 * shows an "empty data" toast, and a missing body is only logged.
 */
package it09.example.com.kartukesehatan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import it09.example.com.kartukesehatan.adapters.CheckKesehatanAdapter;
import it09.example.com.kartukesehatan.data.model.CheckKesehatan;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.security.SecureRandom;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryCheckKesehatanActivity extends AppCompatActivity {
    /**
     * Login values from the intent that identify whose records are fetched.
     */
    private String name, site;
    /**
     * Built once in onCreate over the list as it is then. The list view gets its own adapter in
     * getAbsensi.
     */
    CheckKesehatanAdapter checkKesehatanAdapter;
    @BindView(R.id.lv_history_check_kesehatan)
    ListView lvHistoryKesehatan;
    /**
     * Replaced by each successful reply.
     */
    List<CheckKesehatan> CheckKesehatanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_check_kesehatan);
        lvHistoryKesehatan = findViewById(R.id.lv_history_check_kesehatan);
        ButterKnife.bind(this);
        // The list field is not yet filled at this point.
        checkKesehatanAdapter = new CheckKesehatanAdapter(this, CheckKesehatanList);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        name = intent.getStringExtra("username");
        site = intent.getStringExtra("site");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and after every return to this screen, so the list follows server
        // changes.
        getAbsensi(generateToken());
        checkKesehatanAdapter.notifyDataSetChanged();
    }

    /**
     * Fills 20 bytes from SecureRandom and returns bytes.toString(). A new token is made on every
     * resume.
     */
    private String generateToken() {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[20];
        random.nextBytes(bytes);
        return bytes.toString();
    }

    public void getAbsensi(String token) {

        ApiEndPoint apiEndPointInterface = ApiClient.getClient().create(ApiEndPoint.class);
        // The username is sent in two parameters, after the token and before the site.
        Call<ReadResponse> call = apiEndPointInterface.readUserCheckKesehatan(token, name, name, site);

        call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, final Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    Log.d("Response Data ", "Total Data" + readResponse.getStatus());
                        // A status of true means records came back. The list view's adapter is
                        // then replaced with one over the new list.
                        if (readResponse.getStatus()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CheckKesehatanList = readResponse.getCheckKesehatanAll();
                                    // A new adapter on every refresh means the old rows are
                                    // dropped rather than merged.
                                    lvHistoryKesehatan.setAdapter(new CheckKesehatanAdapter(HistoryCheckKesehatanActivity.this, CheckKesehatanList));
                                    checkKesehatanAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            Toast.makeText(HistoryCheckKesehatanActivity.this, "Data Kosong", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply with no body leaves the current list as it is and shows nothing
                        // to the user.
                        Log.d("Login : ", "Data Null");
                    }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                Toast.makeText(HistoryCheckKesehatanActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
