/*
 * Mutable holder for one inquiry with its subject, question, answer and date, filled through
 * setters; isAnswered is the only derived value.
 */
package data;

import android.text.TextUtils;

/**
 * 1:1 문의 (feedback_list): question is "text", answer is "reply".
 */
public class FeedBack {
    private String subject;
    private String question;
    private String answer;
    private String date;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Answered once the reply is non-empty.
     */
    public boolean isAnswered() {
        // TextUtils.isEmpty treats null and "" alike, so both a missing reply and an empty one
        // count as unanswered.
        return !TextUtils.isEmpty(answer);
    }
}
