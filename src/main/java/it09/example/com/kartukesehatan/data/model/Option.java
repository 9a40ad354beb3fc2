/*
 * One answer choice, linked to its question by question_id and filled by Gson from the backend's
 * reply.
 */
package it09.example.com.kartukesehatan.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option {
    @SerializedName("question_id")
    @Expose
    private String question_id;

    @SerializedName("name")
    @Expose
    private String name;

    public String getQuestionId() {
        return question_id;
    }

    public String getName() {
        return name;
    }
}
