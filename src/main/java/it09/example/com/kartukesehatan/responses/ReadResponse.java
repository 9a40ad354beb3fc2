/*
 * Gson model for the JSON body of every call that returns ReadResponse. One envelope holds the
 * status flags plus a nullable list for each kind of result. Each endpoint fills only the keys it
 * returns and leaves the rest null, so callers must null-check the list they expect before using
 * it.
 */
package it09.example.com.kartukesehatan.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it09.example.com.kartukesehatan.data.model.AppVersion;
import it09.example.com.kartukesehatan.data.model.CheckKesehatan;
import it09.example.com.kartukesehatan.data.model.Option;
import it09.example.com.kartukesehatan.data.model.Question;
import it09.example.com.kartukesehatan.data.model.Scoring;

import java.util.List;

public class ReadResponse {
    /**
     * status and statusUser are boxed Booleans, so a missing key gives null rather than false.
     * Unboxing that null throws.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("statusUser")
    @Expose
    private Boolean statusUser;

    /**
     * Expose only has an effect if the Gson builder excludes fields without it. Without a matching
     * key, the field keeps its null initialiser.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getCheckKesehatanId() {
        return checkKesehatanId;
    }

    public void setCheckKesehatanId(String checkKesehatanId) {
        this.checkKesehatanId = checkKesehatanId;
    }

    @SerializedName("questions")
    @Expose
    private List<Question> questions = null;

    @SerializedName("options")
    @Expose
    private List<Option> options = null;

    /**
     * This field is read from the JSON key checkId. Parsing goes by the annotation, not the Java
     * field name, so only the annotation has to match the server.
     */
    @SerializedName("checkId")
    @Expose
    private String checkKesehatanId = null;

    @SerializedName("checkKesehatanUser")
    @Expose
    private List<CheckKesehatan> checkKesehatanUser = null;

    @SerializedName("checkKesehatanAll")
    @Expose
    private List<CheckKesehatan> checkKesehatanAll = null;

    @SerializedName("scorings")
    @Expose
    private List<Scoring> scorings = null;

    public List<Scoring> getScorings() {
        return scorings;
    }


    /**
     * versions, like questions, options and scorings, has no setter and is filled only by Gson
     * through reflection.
     */
    @SerializedName("versions")
    @Expose
    private List<AppVersion> versions = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getStatusUser() {
        return statusUser;
    }

    public void setStatusUser(Boolean statusUser) {
        this.statusUser = statusUser;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<CheckKesehatan> getCheckKesehatanUser() {
        return checkKesehatanUser;
    }

    public void setCheckKesehatanUser(List<CheckKesehatan> checkKesehatan) {
        this.checkKesehatanUser = checkKesehatan;
    }
    public List<CheckKesehatan> getCheckKesehatanAll() {
        return checkKesehatanAll;
    }

    public void setCheckKesehatanAll(List<CheckKesehatan> checkKesehatanAll) {
        this.checkKesehatanAll = checkKesehatanAll;
    }

    public List<AppVersion> getVersions() {
        return versions;
    }
}
