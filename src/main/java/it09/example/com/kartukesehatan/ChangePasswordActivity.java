/*
 * Lets a logged-in user change their password on the server. onCreate reads the username, current
 * password and site from the intent and wires the submit button. The button checks the new
 * password's length, compares the typed old password with the one from the intent, then checks
 * that the two new-password fields match. Only then does it call updateUserPassword. On a reply
 * with a body it opens MainActivity with the new password and closes itself. Otherwise the button
 * is enabled again.
 */
package it09.example.com.kartukesehatan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.StatusResponse;
import it09.example.com.kartukesehatan.services.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Login values taken from the intent. password is the reference the typed old password is
     * checked against.
     */
    String name,password,site;
    EditText oldPassword;
    EditText newPassword;
    EditText newPasswordValidation;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();
        Intent intent = this.getIntent();
        name = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        site = intent.getStringExtra("site");

        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        newPasswordValidation=findViewById(R.id.newPasswordValidation);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs first, so a short new password never reaches the
                // old-password comparison.
                if (!isPasswordValid(newPassword.getText().toString())) {
                    newPassword.setError("Password must be >5 characters");
                } else {
                    // Disable button so there are no multi-posts
                    btnSubmit.setEnabled(false);
                    // The old password is compared as plain text with the one passed in the
                    // intent. It must match exactly, with no trimming.
                    if(!oldPassword.getText().toString().equals(password)){
                        btnSubmit.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Password Lama Anda Salah", Toast.LENGTH_SHORT).show();
                    }else {
                        // The match check is done twice, as equal and as not equal. Exactly one
                        // branch runs, so the button stays disabled only while a request is in
                        // flight.
                        if(newPassword.getText().toString().equals(newPasswordValidation.getText().toString())){
                            updateUserPassword(name,password,newPassword.getText().toString(),site);
                        }

                        if(!newPassword.getText().toString().equals(newPasswordValidation.getText().toString())){
                            btnSubmit.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "Password Baru anda tidak sama", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends the username, current password, new password and site to the server. The current
     * password is the one from the intent, not the typed text, which already matched it.
     */
    public void updateUserPassword(String name,String password,String newpassword,String site){
        ApiEndPoint apiEndPointInterfaces = ApiClient.getClient().create(ApiEndPoint.class);
        Call<StatusResponse> call = apiEndPointInterfaces.updatePasswordUserRequest(name,password,newpassword,site);

        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                StatusResponse statusResponse = response.body();

                if (statusResponse != null) {
                    Toast.makeText(ChangePasswordActivity.this, "Ubah Password Berhasil", Toast.LENGTH_SHORT).show();
                    // The new password is read again from the field and passed on as the password
                    // extra. This keeps the next screen in step with the server.
                    startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class).putExtra("username", ChangePasswordActivity.this.name).putExtra("password", newPassword.getText().toString())
                            .putExtra("site",ChangePasswordActivity.this.site));
                    finish();
                } else {
                    // A reply with no body is handled like a network failure. The user sees the
                    // same toast and the button is enabled again.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(ChangePasswordActivity.this, "Koneksi Bermasalah , Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                btnSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Trims before counting. "  abc12 " trims to 5 characters and fails, while "abcdef" has 6 and
     * passes.
     */
    private boolean isPasswordValid(String password) {
        return password != null && password.trim().length() > 5;
    }
}
