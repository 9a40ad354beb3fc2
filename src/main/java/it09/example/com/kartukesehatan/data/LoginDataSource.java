package it09.example.com.kartukesehatan.data;

import it09.example.com.kartukesehatan.data.model.LoggedInUser;
import it09.example.com.kartukesehatan.responses.ApiEndPoint;
import it09.example.com.kartukesehatan.responses.ReadResponse;
import it09.example.com.kartukesehatan.responses.User;
import it09.example.com.kartukesehatan.services.ApiClient;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {
    /**
     * Written only from the network callback.
     */
    private LoggedInUser LoggedUser;
    /**
     * The site is always "SJA1". enqueue returns before any response arrives, so the Success below
     * carries whatever LoggedUser held at call time, not this request's result.
     */
    public Result<LoggedInUser> login(final String username, String password) {

        try {
                    ApiEndPoint apiEndPoint = ApiClient.getClient().create(ApiEndPoint.class);
                    Call<ReadResponse> call = apiEndPoint.readUserRequest(
                            username, username, username, password, "SJA1");
                    call.enqueue(new Callback<ReadResponse>() {
            @Override
            public void onResponse(Call<ReadResponse> call, Response<ReadResponse> response) {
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
            }
            @Override
            public void onFailure(Call<ReadResponse> call, Throwable t) {

            }
        });

            return new Result.Success<>(LoggedUser);
        } catch (Exception e) {
            // Catches only exceptions thrown while building or enqueueing the call, not ones from
            // the response.
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    public void logout() {
    }
}
