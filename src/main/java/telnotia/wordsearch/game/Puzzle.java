/*
 * Board content on top of PuzzleStats: grid size, all letters as one string laid out row after
 * row, the word list and hints used. GameSession splits the letters into gridSize rows, reads each
 * word's text from them and writes the hint count back when saving.
 */
package telnotia.wordsearch.game;

import java.util.List;

public class Puzzle extends PuzzleStats {
    private int gridSize;
    private String letters;
    private List<Word> words;
    private int hintsUsed;

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }

    public String getLetters() {
        return letters;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public List<Word> getWords() {
        return words;
    }
}
