package it09.example.com.kartukesehatan.data;

import it09.example.com.kartukesehatan.data.model.LoggedInUser;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {
    /**
     * Written only from this request's reply.
     */
    private LoggedInUser LoggedUser;
    /**
     * The site is always "SJA1". execute blocks until the reply arrives, so call this off the main
     * thread. The Success carries null when no user matches.
     */
    public Result<LoggedInUser> login(final String username, String password) {

        try {
                    ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
                    Call<ReadResponse> call = apiEndPoint.readUserRequest(
                            username, username, username, password, "SJA1");
                    Response<ReadResponse> response = call.execute();
                ReadResponse readResponse = response.body();
                if (readResponse != null) {
                    List<User> UserList = readResponse.getUsers();
                    if (UserList.size() > 0){
                        // Both constructor arguments are the first user's name.
                        LoggedUser =
                                new LoggedInUser(
                                        UserList.get(0).getName(),
                                        UserList.get(0).getName());
                    }
                }

            return new Result.Success<>(LoggedUser);
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the call or reading its reply.
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    public void logout() {
    }
}
