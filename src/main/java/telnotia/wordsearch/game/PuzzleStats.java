package telnotia.wordsearch.game;

import java.util.Date;

/**
 * Per-board bookkeeping; GameSession writes the dates, duration, reward and progress on every
 * save.
 */
public class PuzzleStats {
    protected String name;
    protected int score;
    protected int reward;
    protected int coins;
    protected Difficulty difficulty;
    protected Category level;
    protected boolean completed;
    protected int moves;
    /**
     * Play time summed over sessions, paused time excluded; restored into
     * GameSession.elapsedMillis.
     */
    protected long durationMillis;
    /**
     * Null before the first start; GameSession maps null to a start time of 0.
     */
    protected Date startDate;
    /**
     * Null until the board is finished. saveProgress uses hasEndDate to tell a first completion
     * from a later save.
     */
    protected Date endDate;
    /**
     * Whole percent of words found, 0 to 100, rounded down.
     */
    protected int progressPercent;

    public PuzzleStats(){

    }
    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }


    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setLevel(Category level) {
        this.level = level;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getScore() {

        return score;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public int getCoins() {
        return coins;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getName() {
        return name;
    }

    public Category getLevel() {
        return level;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getMoves() {
        return moves;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getReward() {
        return reward;
    }
    public int getProgressPercent() {
        return progressPercent;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }
}
