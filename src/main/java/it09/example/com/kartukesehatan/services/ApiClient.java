package it09.example.com.kartukesehatan.services;

import it09.example.com.kartukesehatan.responses.ApiEndPoint;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit that every screen's ApiEndPoint comes from. Its base URL is the system property
 * "kartukesehatan.baseUrl", or ApiEndPoint.IMAGEURL when that is not set.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "kartukesehatan.baseUrl";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, ApiEndPoint.IMAGEURL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
