package it09.example.com.kartukesehatan.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A score range: a total from low to high, both included, gives the state in name.
 */
public class Scoring {
    @SerializedName("low")
    @Expose
    private double low;

    @SerializedName("high")
    @Expose
    private double high;

    @SerializedName("name")
    @Expose
    private String name;

    public Double getLow() {
        return low;
    }

    public Double getHigh() {
        return high;
    }

    public String getName() {
        return name;
    }
}
