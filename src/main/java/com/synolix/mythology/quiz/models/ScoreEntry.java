/*
 * Plain data holder that ScoreAdapter reads to fill one score row.
 */
package com.synolix.mythology.quiz.models;

/**
 * One row of the leaderboard.
 */
public class ScoreEntry {
    public String pictureUrl;
    public String name;
    public int rank;
    public int score;
}
