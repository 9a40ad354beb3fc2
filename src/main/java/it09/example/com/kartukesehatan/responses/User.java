/*
 * A user record as Gson fills it from the backend's read reply. There are only getters, so every
 * value comes from the JSON key named in its @SerializedName. MainActivity takes the first such
 * record and builds the health-check intent from its state and six vaccine fields.
 */
package it09.example.com.kartukesehatan.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("nik")
    @Expose
    private String nik;

    @SerializedName("hp")
    @Expose
    private String hp;

    @SerializedName("alamat")
    @Expose
    private String alamat;

    @SerializedName("kecamatan")
    @Expose
    private String kecamatan;

    @SerializedName("tgl_lahir")
    @Expose
    private String tgl_lahir;

    @SerializedName("family")
    @Expose
    private String family;

    /**
     * MainActivity compares this with "high" to choose the question type. The tests also see the
     * backend set it to "active" after a low-scoring check.
     */
    @SerializedName("state")
    @Expose
    private String state;

    /**
     * Each of vaccine1 to vaccine6 goes to the health check as its own extra. The tests show an
     * empty string for a dose the user does not have.
     */
    @SerializedName("vaccine1")
    @Expose
    private String vaccine1;

    @SerializedName("vaccine2")
    @Expose
    private String vaccine2;

    @SerializedName("vaccine3")
    @Expose
    private String vaccine3;

    @SerializedName("vaccine4")
    @Expose
    private String vaccine4;

    @SerializedName("vaccine5")
    @Expose
    private String vaccine5;

    @SerializedName("vaccine6")
    @Expose
    private String vaccine6;

    public String getName() {
        return name;
    }

    public String getNik() {
        return nik;
    }

    public String getHp() {
        return hp;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public String getTglLahir() {
        return tgl_lahir;
    }

    public String getFamily() {
        return family;
    }

    public String getState() {
        return state;
    }

    public String getVaccine1() {
        return vaccine1;
    }

    public String getVaccine2() {
        return vaccine2;
    }

    public String getVaccine3() {
        return vaccine3;
    }

    public String getVaccine4() {
        return vaccine4;
    }

    public String getVaccine5() {
        return vaccine5;
    }

    public String getVaccine6() {
        return vaccine6;
    }
}
