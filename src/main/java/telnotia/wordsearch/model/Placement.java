package telnotia.wordsearch.model;

import telnotia.wordsearch.game.Direction;

/**
 * Plain holder for one word placement. Nothing here checks that x, y and length fit inside the
 * grid.
 */
public class Placement {

    private int x;
    private int y;
    private int length;
    private Direction direction;
    private int order;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
