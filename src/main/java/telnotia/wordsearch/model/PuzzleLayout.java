package telnotia.wordsearch.model;

import java.util.List;

import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.Difficulty;

/**
 * Plain holder for one board layout. Nothing here checks that the rows, columns and placements
 * agree with each other.
 */
public class PuzzleLayout {

    private int id;
    private int rows;
    private int columns;
    private Category category;
    private Difficulty difficulty;
    private int helps;
    private String name;
    private List<Placement> placements;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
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

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public Category getCategory() {
        return category;
    }

    public void setHelps(int helps) {
        this.helps = helps;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public int getHelps() {
        return helps;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list exactly as it was set. Callers that change it change the layout's list, and
     * the result is null until a list is set.
     */
    public List<Placement> getPlacements() {
        return placements;
    }
}
