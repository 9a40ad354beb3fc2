/*
 * One stored health check as Gson reads it from the backend: the NIK it belongs to, when it was
 * taken and its state label; it is read-only here.
 */
package it09.example.com.kartukesehatan.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckKesehatan {
    @SerializedName("nik_name")
    @Expose
    private String nik_name;

    /**
     * "yyyy-MM-dd HH:mm:ss", as the server stores it.
     */
    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("state")
    @Expose
    private String state;

    public String getNikName() {
        return nik_name;
    }

    public String getDate() {
        return date;
    }

    public String getCheckKesehatanState() {
        return state;
    }
}
