/*
 * Holds one question, its four answer texts and the 1-based number of the correct answer, as built
 * by MainActivity.loadAllQuiz.
 */
package com.zenmevo.songquiz;

public class Quiz {
    private String question;
    private String[] answers;
    private int correctId;

    public Quiz(String question, String[] answers, int correctId) {
        this.question = question;
        this.answers = answers;
        this.correctId = correctId;
    }

    public String getQuestion() {
        return question;
    }

    public String[] getAnswers() {
        return answers;
    }

    public int getCorrectId() {
        return correctId;
    }
}
