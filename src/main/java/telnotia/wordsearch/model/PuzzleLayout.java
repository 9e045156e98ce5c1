/*
 * Groups a board's identity and placement fields (ID, pack, order within its category, category
 * and difficulty) with its letter text, grid size and word placements. Setters store the objects
 * passed in, and getters return those same objects.
 */
package telnotia.wordsearch.model;

import java.util.List;

import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.Difficulty;

/**
 * Plain holder for one board layout. Nothing here checks that the letters, grid size and
 * placements agree with each other.
 */
public class PuzzleLayout {

    /**
     * Int fields read 0, and object fields read null, until their setters run.
     */
    private int id;
    private int packId;
    private int order;
    private Category category;
    private Difficulty difficulty;
    private int gridSize;
    private String letters;
    /**
     * Holds the list object given to setPlacements, so changes a caller makes to that list show up
     * through getPlacements. It is null until set.
     */
    private List<Placement> placements;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setLetters(final String letters) {
        this.letters = letters;
    }

    public void setPlacements(final List<Placement> placements) {
        this.placements = placements;
    }

    public void setCategory(final Category category) {
        this.category = category;
    }

    public void setDifficulty(final Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Category getCategory() {
        return category;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public int getGridSize() {
        return gridSize;
    }

    public String getLetters() {
        return letters;
    }

    public List<Placement> getPlacements() {
        return placements;
    }
}
