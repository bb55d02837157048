package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class QuestionModel implements Serializable {
    @SerializedName("question_id")
    private String questionId;
    private String question;
    private MembersModel owner;

    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public MembersModel getOwner() { return owner; }
    public void setOwner(MembersModel owner) { this.owner = owner; }
}
