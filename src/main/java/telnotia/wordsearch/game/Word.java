/*
 * One hidden word: start cell, direction, cell count, found flag and the text read from the grid.
 * Selection matching goes through coversCell and endsAtCell, which accept a cell within one step
 * of the word's start or end along the word's own axis.
 */
package telnotia.wordsearch.game;

/**
 * GameSession.buildGrid sets text from the grid, length cells long. getEndColumn and getEndRow
 * need text to be set.
 */
public class Word {
    private int id;
    private String text;
    private int startColumn;
    private int startRow;
    private Direction direction;
    /**
     * Cells the word spans; buildGrid reads this many letters, so the text ends up this long.
     */
    private int length;
    /**
     * Loaded with the puzzle and set by GameSession.tryResolveWord.
     */
    private boolean found;

    public Word() {

    }

    // True when the offset is at most one cell away along this word's axis.
    private boolean isAdjacent(int deltaColumn, int deltaRow) {
        switch (direction) {
            case EAST:
            case WEST:
                return deltaRow == 0 && Math.abs(deltaColumn) <= 1;
            case NORTH:
            case SOUTH:
                return Math.abs(deltaRow) <= 1 && deltaColumn == 0;
            case NORTH_WEST:
            case SOUTH_EAST:
                // Example for SOUTH_EAST: offsets (1,1) and (-1,-1) pass, (1,-1) fails.
                return Math.abs(deltaColumn) <= 1 && Math.abs(deltaRow) <= 1 && (deltaColumn ==
                        deltaRow);
            case NORTH_EAST:
            case SOUTH_WEST:
                // Example for NORTH_EAST: offsets (1,-1) and (-1,1) pass, (1,1) fails.
                return Math.abs(deltaColumn) <= 1 && Math.abs(deltaRow) <= 1 && (deltaColumn ==
                        -deltaRow);
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public boolean coversCell(int column, int row) {
        // Tests the cell only against the start cell: an EAST word starting at column 2, row 3
        // accepts (1,3), (2,3) and (3,3) but not (4,3).
        return isAdjacent(column - startColumn, row - startRow);
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    /**
     * Example: an EAST word at (2,3) with 5 letters ends at (6,3), so (5,3), (6,3) and (7,3) pass.
     */
    public boolean endsAtCell(int column, int row) {
        return isAdjacent(column - getEndColumn(), row - getEndRow());
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getEndColumn() {
        return direction.advanceColumn(startColumn, text.length() - 1);
    }

    public int getEndRow() {
        return direction.advanceRow(startRow, text.length() - 1);
    }

    public Direction getDirection() {
        return direction;
    }

    public int getLength() {
        return length;
    }

    public boolean isFound() {
        return found;
    }

    public String getText() {
        return text;
    }
}
