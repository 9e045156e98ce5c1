/*
 * Plain holder for where one word sits on a board: the board's ID, a start x and y, a Direction
 * and a length. Nothing here checks that these values fit within a grid.
 */
package telnotia.wordsearch.model;

import telnotia.wordsearch.game.Direction;

public class Placement {

    private int boardId;
    private int x;
    private int y;
    private Direction direction;
    private int length;

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
