/*
 * Shows the logged-in user's profile in an editable form and saves changes to the server. onCreate
 * reads the username, password and site from the intent. It calls signIn to fetch the user record
 * and fill the fields, and wires the birth-date picker and the submit button. Dates are shown as
 * dd-MM-yyyy and sent or received as yyyy-MM-dd. The two SimpleDateFormat fields convert between
 * them in both directions. A successful save opens the profile screen with the same login extras
 * and closes this one.
 */
package it09.example.com.kartukesehatan;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.data.model.CheckKesehatan;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.StatusResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {

    private DatePickerDialog datePickerDialog;
    /**
     * dateFormatter is the display format (dd-MM-yyyy). dateFormat is the server format
     * (yyyy-MM-dd).
     */
    private SimpleDateFormat dateFormatter, dateFormat;
    private View linearLayout2;
    private EditText Nama, Hp, TglLahir, Alamat, Kecamatan,etFamily;
    private LinearLayout linearLayout;
    /**
     * Filled by signIn from the server reply. Only its first element is used.
     */
    private List<User> UserList;
    private List<CheckKesehatan> CheckKesehatan;
    private Button btnSubmit;
    private ProgressBar working_dialog;
    /**
     * Login values from the intent, reused by both requests and passed on after a save.
     */
    String name, password, site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().hide();
        Intent intent = getIntent();

        Hp = findViewById(R.id.etHp);
        Alamat = findViewById(R.id.etAlamat);
        Kecamatan = findViewById(R.id.etKecamatan);
        Nama = findViewById(R.id.etNama);
        TglLahir = findViewById(R.id.etTglLahir);
        etFamily=findViewById(R.id.etFamily);
        btnSubmit = findViewById(R.id.btnSubmitProfile);

        name = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        site = intent.getStringExtra("site");

        // Locale.US keeps the digits and parsing the same whatever the device locale is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The fields are filled asynchronously. The form is empty until the reply arrives, and
        // edits made before then are overwritten.
        signIn(name, password, site);

        TglLahir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-enabled when the save fails or gets no reply body. On success the activity
                // finishes instead.
                btnSubmit.setEnabled(false);
                // Converts the displayed date back to server form. For example, "31-01-2000"
                // becomes "2000-01-31".
                Date date = null;
                try {
                    date = dateFormatter.parse(TglLahir.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String datesData;
                // If the text does not parse, it is sent unchanged. An empty field is sent as an
                // empty string.
                if (date != null) {
                    datesData = dateFormat.format(date);
                } else {
                    datesData = TglLahir.getText().toString();
                }
                // The first argument is the edited display name. The second is the login username
                // from the intent, which the server uses to find the record.
                updateUserProfile(Nama.getText().toString(), name, Hp.getText().toString(), Alamat.getText().toString(), datesData, Kecamatan.getText().toString(),etFamily.getText().toString(), site);
            }
        });
    }

    /**
     * Opens a picker set to today's date and writes the chosen date into the field in display
     * format.
     */
    private void showDateDialog() {

        Calendar newCalendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, like Calendar.MONTH, so it can be passed straight to
                // set.
                newDate.set(year, monthOfYear, dayOfMonth);
                TglLahir.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * Sends every profile field and the site in one request. A body-less reply or a network
     * failure shows a toast and enables the submit button again.
     */
    public void updateUserProfile(String nama, String username, String hp, String alamat, String tglLahir, String kecamatan, String family, String site) {

        ApiEndPoint apiEndPointInterfaces = ApiClient.getClient().create(ApiEndPoint.class);
        Call<StatusResponse> call = apiEndPointInterfaces.updateProfileUserRequest(nama, username, hp, alamat, tglLahir, kecamatan, family, site);

        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, final Response<StatusResponse> response) {
                StatusResponse statusResponse = response.body();

                if (statusResponse != null) {
                    Toast.makeText(EditProfileActivity.this, "Profil Berhasil Diubah", Toast.LENGTH_SHORT).show();
                    // The password from the intent is passed on unchanged. This screen never
                    // alters it.
                    startActivity(new Intent(EditProfileActivity.this, profile.class).putExtra("username", name).putExtra("password", password)
                            .putExtra("site", EditProfileActivity.this.site));
                    EditProfileActivity.this.finish();
                } else {
                    // A reply with no body goes through the same path as a network failure.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "Koneksi Bermasalah , Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                btnSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Loads the user record to fill the form. The username is sent in the first three parameters,
     * next to the password and site.
     */
    public void signIn(String name, String password, final String site) {
        ApiEndPoint apiEndPointInterfaces = ApiClient.getClient().create(ApiEndPoint.class);
        Call<ReadResponse> call = apiEndPointInterfaces.readUserRequest(name, name, name, password, site);

        call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, final Response<ReadResponse> response) {
                final ReadResponse readResponse = response.body();
                // An empty user list skips filling the form, and the user gets no message.
                if (readResponse != null && readResponse.getUsers().size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserList = readResponse.getUsers();
                        }
                    });
                    // These reads depend on the Runnable above having already run. runOnUiThread
                    // runs it at once only when called on the main thread. Only the first user is
                    // shown; with no user the form stays empty.
                    Nama.setText(UserList.get(0).getName());
                    Hp.setText(UserList.get(0).getHp());
                    Alamat.setText(UserList.get(0).getAlamat());
                    Kecamatan.setText(UserList.get(0).getKecamatan());
                    Date date = null;
                    try {
                        // Converts the server date to display form. For example, "2000-01-31"
                        // becomes "31-01-2000".
                        date = dateFormat.parse(UserList.get(0).getTglLahir());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        TglLahir.setText(dateFormatter.format(date));
                    } else {
                        // A date that does not parse is shown as the server sent it.
                        TglLahir.setText(UserList.get(0).getTglLahir());
                    }
                    etFamily.setText(UserList.get(0).getFamily());
                }
            }

            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
