/*
 * Eight compass directions, each with a stored code, that move a grid coordinate by a distance;
 * rows grow southwards and columns eastwards. fromCode returns null for an unknown code.
 */
package telnotia.wordsearch.game;

public enum Direction {
    NORTH(1), NORTH_EAST(2), EAST(3), SOUTH_EAST(4), SOUTH(5), SOUTH_WEST(6), WEST(7), NORTH_WEST(8);
    private final int code;
    private Direction(int code) {
        this.code = code;
    }

    public static Direction fromCode(int code) {
        for (Direction d : values()) {
            if (d.getCode() == code) {
                return d;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Example: NORTH_WEST moves column 5 by 2 to column 3 here and row 5 to row 3 in advanceRow;
     * results are not checked against the grid bounds.
     */
    public int advanceColumn(int base, int distance) {
        switch (this) {
            case EAST:
            case NORTH_EAST:
            case SOUTH_EAST:
                return base + distance;
            case WEST:
            case NORTH_WEST:
            case SOUTH_WEST:
                return base - distance;
            default:
                return base;
        }
    }

    public int advanceRow(int base, int distance) {
        switch (this) {
            case NORTH:
            case NORTH_EAST:
            case NORTH_WEST:
                return base - distance;
            case SOUTH:
            case SOUTH_EAST:
            case SOUTH_WEST:
                return base + distance;
            default:
                return base;
        }
    }
}
