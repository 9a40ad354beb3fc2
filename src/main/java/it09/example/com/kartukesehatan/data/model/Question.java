/*
 * Holds one question record as Gson maps it from JSON, with each field bound to the snake_case key
 * named in its @SerializedName. Every field has a plain getter and setter and no other logic, so
 * the object carries the text, type, score, flags and answer state exactly as received. Flag
 * fields such as with_note and with_options are kept as strings, so callers compare their text
 * instead of testing a boolean.
 */
package it09.example.com.kartukesehatan.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question {
    /**
     * The accessors use camel case while the fields keep the JSON key spelling. Gson reads and
     * writes the fields themselves, not the accessors.
     */
    @SerializedName("question_id")
    @Expose
    private String question_id;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * score is a primitive double, so a reply without a "score" key leaves it at 0.0. Its getter
     * and setter box and unbox it as Double.
     */
    @SerializedName("score")
    @Expose
    private double score;

    @SerializedName("with_note")
    @Expose
    private String with_note;

    @SerializedName("with_desc")
    @Expose
    private String with_desc;

    @SerializedName("with_attachment")
    @Expose
    private String with_attachment;

    @SerializedName("with_options")
    @Expose
    private String with_options;

    @SerializedName("danger")
    @Expose
    private String danger;

    @SerializedName("hint")
    @Expose
    private String hint;

    @SerializedName("note")
    @Expose
    private String note;

    @SerializedName("question_type")
    @Expose
    private String question_type;

    @SerializedName("question_answer")
    @Expose
    private String question_answer;

    /**
     * sequence is stored as text. Ordering by it compares characters, so "10" comes before "9"
     * unless callers parse it first.
     */
    @SerializedName("sequence")
    @Expose
    private String sequence;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("vaccine")
    @Expose
    private String vaccine;

    public String getQuestionId() {
        return question_id;
    }

    public void setQuestionId(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Never returns null; the result is 0.0 when the score was never set.
     */
    public Double getScore() {
        return score;
    }

    /**
     * Passing null throws NullPointerException on unboxing, because the field cannot hold null.
     */
    public void setScore(Double score) {
        this.score = score;
    }

    public String getWithNote() {
        return with_note;
    }

    public void setWithNote(String with_note) {
        this.with_note = with_note;
    }

    public String getWithDesc() {
        return with_desc;
    }

    public void setWithDesc(String with_desc) {
        this.with_desc = with_desc;
    }

    public String getWithAttachment() {
        return with_attachment;
    }

    public void setWithAttachment(String with_attachment) {
        this.with_attachment = with_attachment;
    }

    public String getWithOptions() {
        return with_options;
    }

    public void setWithOptions(String with_options) {
        this.with_options = with_options;
    }

    public String getDanger() {
        return danger;
    }

    public void setDanger(String danger) {
        this.danger = danger;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQuestionType() {
        return question_type;
    }

    public void setQuestionType(String question_type) {
        this.question_type = question_type;
    }

    public String getQuestionAnswer() {
        return question_answer;
    }

    public void setQuestionAnswer(String question_answer) {
        this.question_answer = question_answer;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVaccine() {
        return vaccine;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }

}
