/*
 * Pairs a word with a fixed rectangle and derives its edges and centre from the left x, bottom y,
 * width and height.
 */
package telnotia.wordsearch.views.cell;

import telnotia.wordsearch.game.Word;

/**
 * A word's cell area; y is the bottom edge, so the top lies at y - height.
 */
public class Cell {
    private Word word;
    private float x;
    private float y;
    private float width;
    private float height;

    public Cell(Word word, float x, float y, float width, float height) {
        this.word = word;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Word getWord() {
        return word;
    }

    public float getLeft() {
        return x;
    }

    public float getBottom() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getRight() {
        return x + width;
    }

    public float getTop() {
        return y - height;
    }

    public float getCenterX() {
        return x + width / 2.0f;
    }

    public float getCenterY() {
        // With y 100 and height 40, the top is 60 and the centre 80, because height is subtracted
        // from the bottom edge.
        return y - height / 2.0f;
    }
}
