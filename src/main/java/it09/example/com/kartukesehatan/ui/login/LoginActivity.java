/*
 * Reads the two fields, disables the button and runs LoginDataSource.login on a new thread,
 * because that call blocks until the backend answers. The result is posted back with runOnUiThread
 * so that showResult can touch the views. showResult turns a failed request into a connection
 * toast and a successful reply with no user into a wrong-credentials toast. Anything else opens
 * the home screen, and this screen finishes.
 */
package it09.example.com.kartukesehatan.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import it09.example.com.kartukesehatan.MainActivity;
import it09.example.com.kartukesehatan.R;
import it09.example.com.kartukesehatan.data.LoginDataSource;
import it09.example.com.kartukesehatan.data.Result;
import it09.example.com.kartukesehatan.data.model.LoggedInUser;

/**
 * The launcher: signs the user in on site "SJA1", the site LoginDataSource uses, and opens
 * MainActivity with the extras "username", "password" and "site".
 */
public class LoginActivity extends AppCompatActivity {

    EditText usernameEditText, passwordEditText;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from starting another login while one is pending; showResult
                // re-enables the button before it checks the result.
                loginButton.setEnabled(false);
                // Only the username is trimmed; spaces in the password are sent as typed.
                final String username = usernameEditText.getText().toString().trim();
                final String password = passwordEditText.getText().toString();
                // LoginDataSource.login waits for the reply, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Result<LoggedInUser> result = new LoginDataSource().login(username, password);
                        // Views may only be changed on the main thread, so the result is handed
                        // back to it here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResult(result, username, password);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void showResult(Result<LoggedInUser> result, String username, String password) {
        loginButton.setEnabled(true);
        // Result has a private constructor, so only its nested Success and Error can extend it;
        // anything that is not an Error is therefore a Success, and that makes the cast below
        // hold.
        if (result instanceof Result.Error) {
            Toast.makeText(this, "Koneksi Bermasalah", Toast.LENGTH_SHORT).show();
        } else if (((Result.Success<LoggedInUser>) result).getData() == null) {
            Toast.makeText(this, "NIK atau Password salah", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("username", username)
                    .putExtra("password", password)
                    .putExtra("site", "SJA1"));
            // Removes the login screen from the back stack, so Back on the home screen does not
            // return here.
            finish();
        }
    }
}
