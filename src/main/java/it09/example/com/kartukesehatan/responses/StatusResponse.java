package it09.example.com.kartukesehatan.responses;

/**
 * The backend's reply to a change. The screens only check that a reply came.
 */
public class StatusResponse {
}
