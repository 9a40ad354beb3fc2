package it09.example.com.kartukesehatan.data.model;

import java.io.Serializable;

/**
 * One answer of the self health check. It travels to AddChecklistActivity in the "answerList"
 * extra, so it is Serializable.
 */
public class Answer implements Serializable {
    private String questionId;
    private String checkKesehatanId;
    private String name;
    private String answer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCheckKesehatanId() {
        return checkKesehatanId;
    }

    public void setCheckKesehatanId(String checkKesehatanId) {
        this.checkKesehatanId = checkKesehatanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
