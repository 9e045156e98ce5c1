/*
 * Per-board record of identity, placement and results: name, id, order, pack, difficulty,
 * category, lock state, play time, start and end dates, reward and percent found. The fields are
 * plain and have no checks. GameSession.saveProgress writes the dates, duration, reward and
 * percent, and calls hasEndDate before writing to tell a first completion from a later save.
 */
package telnotia.wordsearch.game;

import java.util.Date;

public class PuzzleStats {
    protected String name;
    protected int id;
    protected int reward;
    protected int order;
    protected Difficulty difficulty;
    protected Category category;
    protected boolean locked;
    protected int packId;
    /**
     * Accumulated play time in milliseconds; GameSession restores elapsedMillis from it.
     */
    protected long durationMillis;
    /**
     * Null for a board never started; GameSession reads null as start time 0.
     */
    protected Date startDate;
    /**
     * Null until the board is finished; hasEndDate tests this.
     */
    protected Date endDate;
    /**
     * Found words as a whole percentage from 0 to 100, as computed by
     * GameSession.getProgressPercent.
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

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getId() {

        return id;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getOrder() {
        return order;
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

    public Category getCategory() {
        return category;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getPackId() {
        return packId;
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
