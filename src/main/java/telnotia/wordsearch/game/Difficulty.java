/*
 * Maps each difficulty to a level number, a label string resource and the base reward that
 * GameSession.calculateReward divides by minutes played. fromLevel searches values() in order and
 * returns null for a level with no match. The constructor takes the label before the multiplier.
 */
package telnotia.wordsearch.game;

import telnotia.wordsearch.R;

public enum Difficulty {
    EASY(1, R.string.diff_easy, 1000),
    MEDIUM(2, R.string.diff_medium, 2000),
    HARD(3, R.string.diff_hard, 4000);

    private final int level, multiplier, labelRes;
    private Difficulty(int level, int labelRes, int multiplier) {
        this.level = level;
        this.labelRes = labelRes;
        this.multiplier = multiplier;
    }

    public static Difficulty fromLevel(int level) {
        for (Difficulty difficulty : values()) {
            if (difficulty.getLevel() == level) {
                return difficulty;
            }
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getMultiplier() {
        return multiplier;
    }
}
