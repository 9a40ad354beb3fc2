package it09.example.com.kartukesehatan.data.model;

/**
 * Data class that captures user information for logged in users retrieved from LoginDataSource
 */
public class LoggedInUser {

    private String userId;
    private String displayName;

    public LoggedInUser(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }
}
