/*
 * Runs one puzzle: builds a letter grid from the Puzzle, tracks a start and end selection cell,
 * matches the selection against unfound words, times play, pays a reward and saves progress
 * through WordSearchDao. Play time accumulates in elapsedMillis over each stretch from start or
 * resume to pause. When the last word is found, finishGame stops the clock, fixes the end time,
 * computes the reward, saves and sends FINISHED. Hints spend a coin from the stored Wallet and
 * mark the start cell of the word passed to requestResolveWord. Listeners are called
 * synchronously, in the order they were added.
 */
package telnotia.wordsearch.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.Analytics;

/**
 * Active play session for a single word search puzzle.
 */
public class GameSession {
    private final Puzzle puzzle;
    /**
     * Indexed grid[row][column]; buildGrid fills it once.
     */
    private char[][] grid;
    /**
     * Words loaded as already found plus those found in this session; isComplete compares its size
     * with the word count.
     */
    private final List<Word> foundWords = new ArrayList<Word>();
    private int hintsUsed;
    private boolean running;
    private long startTime;
    private long endTime;
    /**
     * Start of the current running stretch, set by start.
     */
    private long resumeTime;
    private long pausedAt;
    /**
     * Play time up to the last pause, without the stretch still running; getElapsedText adds that
     * stretch.
     */
    private long elapsedMillis;
    /**
     * A value of -1 in hintColumn and hintRow means no hint is shown.
     */
    private int hintColumn;
    private int hintRow;
    /**
     * Stays 0 until finishGame sets it; saveProgress adds it to the wallet's total score on every
     * call.
     */
    private int reward;
    private long lastFoundTime;
    /**
     * Word passed to requestResolveWord; useHint reveals its start and clearHint drops it.
     */
    private Word selectedWord;
    private List<GameListener> listeners = new ArrayList<GameListener>();
    private final WordSearchDao settings;
    private final Context context;
    private int selectEndColumn;

    /**
     * A value of -1 means the point is not set; hasSelection needs all four selection values at
     * zero or above.
     */
    private int selectStartColumn = -1;
    private int selectStartRow = -1;

    private int selectEndRow;

    {
        selectEndColumn = selectEndRow = -1;
        hintRow = hintColumn = -1;
    }

    /**
     * The puzzle must already hold its letters, grid size and words, because the grid is built
     * here.
     */
    public GameSession(Puzzle puzzle, Context context) {
        this.context = context;
        this.settings = new WordSearchDao(context);
        this.puzzle = puzzle;
        buildGrid();
    }

    /**
     * Splits letters into gridSize rows, e.g. 100 letters with gridSize 10 gives 10 rows of 10.
     * Each word's text is then read from the grid along its direction, length cells long.
     */
    private void buildGrid() {
        String content = puzzle.getLetters();
        int width = puzzle.getGridSize();
        int rowLength = content.length() / width;
        grid = new char[width][];
        int offset = 0;
        int rows = 0;
        // Arguments are evaluated left to right, so substring gets the old offset as its start,
        // and the offset then moves on by one row.
        while (offset < content.length()) {
            grid[rows++] = content.substring(offset, offset += rowLength).toCharArray();
        }
        for (Word w : puzzle.getWords()) {
            Direction d = w.getDirection();
            char[] covered = new char[w.getLength()];
            for (int i = 0; i < w.getLength(); i++) {
                // Every cell of a word must lie inside the grid, or the array access throws.
                covered[i] = grid[d.advanceRow(w.getStartRow(), i)][d.advanceColumn(w
                        .getStartColumn(), i)];
            }
            w.setText(new String(covered));
            // Words saved as found are counted again, so a resumed puzzle keeps its progress.
            if (w.isFound()) {
                foundWords.add(w);
            }
        }
        // A start time of 0 marks a puzzle never started; start then sets it and logs the level
        // start.
        startTime = puzzle.getStartDate() == null ? 0 : puzzle.getStartDate().getTime();
        this.elapsedMillis = puzzle.getDurationMillis();
        hintsUsed = puzzle.getHintsUsed();
    }


    private boolean hasSelection() {

        return (selectStartColumn >= 0) && (selectStartRow >= 0) && (selectEndColumn >= 0) &&
                (selectEndRow >= 0);
    }

    private void saveProgress() {
        // Read before the end date is written, so justCompleted holds only on the save that first
        // sets an end date.
        boolean isNew = !puzzle.hasEndDate();

        puzzle.setHintsUsed(hintsUsed);
        puzzle.setStartDate(new Date(startTime));
        // endTime stays 0 until finishGame, so an unfinished puzzle keeps a null end date.
        puzzle.setEndDate(endTime == 0 ? null : new Date(endTime));
        puzzle.setDurationMillis(elapsedMillis);
        puzzle.setReward(reward);
        puzzle.setProgressPercent(getProgressPercent());

        Wallet w = settings.getUser();
        w.setTotalScore(w.getTotalScore() + reward);
        w.setLastBoardId(puzzle.getId());

        boolean justCompleted = isNew && puzzle.hasEndDate();

        // On first completion the wallet moves to the next board and adds this puzzle's hints to
        // its total; later saves skip both.
        if (justCompleted) {
            int nextId = settings.findNextBoardId(puzzle);
            // A next id of 0 keeps the value set from puzzle.getId().
            if (nextId != 0) {
                w.setLastBoardId(nextId);
            }
            w.setHintsUsed(w.getHintsUsed() + hintsUsed);
        }
        settings.saveBoardProgress(puzzle, w, justCompleted);
    }

    private void finishGame() {
        // pause(false) stops the clock without its own save; endTime takes pausedAt so it matches
        // the moment the clock stopped, and the reward is computed before saveProgress stores it.
        pause(false);
        endTime = pausedAt;
        reward = calculateReward();
        saveProgress();
        Analytics.logLevelEnd(context, this);

        notifyListeners(GameEvent.FINISHED);
    }

    /**
     * Example: MEDIUM gives 2000, divided over 4 minutes is 500, and 2 hints take off 100, leaving
     * 400; under one minute the multiplier is kept whole. The cast truncates, and any result under
     * 50 becomes 50: EASY over 10 minutes with 2 hints gives 0, so 50.
     */
    private int calculateReward() {
        int base = puzzle.getDifficulty().getMultiplier();
        double minutes = elapsedMillis / 60000d;
        if (minutes > 1) {
            base = (int) (base / minutes);
        }
        base -= hintsUsed * 50;
        if (base >= 50) {
            return base;
        } else {
            return 50;
        }
    }

    /**
     * The coin is taken and saved before listeners hear of it; EMPTED_COINS is sent when this
     * spend left zero coins, SPEND_COIN otherwise.
     */
    private void spendCoin() {
        Wallet user = settings.getUser();
        user.addCoins(-1);
        settings.saveUser(user);
        if (user.getCoins() == 0) {
            notifyListeners(GameEvent.EMPTED_COINS);
            Analytics.logEmptyCoins(context);
        } else {
            notifyListeners(GameEvent.SPEND_COIN);
        }
    }

    private void notifyListeners(GameEvent event) {
        for (GameListener l : listeners) {
            switch (event) {
                case STARTED:
                    l.onGameStarted();
                    break;
                case FINISHED:
                    l.onGameFinished();
                    break;
                case WORD_RESOLVED:
                    l.onWordResolved();
                    break;
                case EMPTY_COINS:
                    l.onEmptyCoins();
                    break;
                case EMPTED_COINS:
                    l.onCoinsEmptied();
                    break;
                case ASK_RESOLVE_WORD:
                    l.onAskResolveWord();
                    break;
                case ASK_GET_COINS:
                    l.onAskGetCoins();
                    break;
                case TOGGLE_MUSIC:
                    l.onToggleMusic();
                    break;
                case SPEND_COIN:
                    l.onCoinSpent();
                    break;

            }
        }
    }

    /**
     * Returns null with no full selection or while not running. Otherwise it takes the first
     * unfound word whose start is within one cell of the selection start and whose end is within
     * one cell of the selection end, along the word's axis, so at most one word is found per call.
     * The completion check runs after every attempt that gets this far.
     */
    public Word tryResolveWord() {
        Word matched = null;

        if (!hasSelection()) {

            return null;
        }

        if (!running) {
            return null;
        }
        for (Word w : puzzle.getWords()) {
            if (!w.isFound() && w.coversCell(selectStartColumn, selectStartRow) && w
                    .endsAtCell(selectEndColumn, selectEndRow)) {

                w.setFound(true);
                lastFoundTime = System.currentTimeMillis();
                foundWords.add(w);
                matched = w;
                if (w == selectedWord) {
                    clearHint();
                }
                break;
            }
        }
        if (matched != null) {
            notifyListeners(GameEvent.WORD_RESOLVED);
        }
        if (isComplete()) {
            finishGame();
        }
        return matched;
    }

    /**
     * Does nothing when not running, so repeated pauses never count the same time twice; passing
     * true also writes progress.
     */
    public void pause(boolean save) {

        if (!running) {
            return;
        }
        running = false;
        pausedAt = System.currentTimeMillis();
        elapsedMillis += pausedAt - resumeTime;
        if (save) {
            saveProgress();
        }
    }

    public void addListener(GameListener l) {
        listeners.add(l);
    }

    public void setSelectionStart(int selectStartColumn, int selectStartRow) {


        this.selectStartColumn = selectStartColumn;
        this.selectStartRow = selectStartRow;
    }

    /**
     * Only stores the word and asks listeners; the coin is spent in useHint.
     */
    public void requestResolveWord(Word selectedWord) {
        this.selectedWord = selectedWord;
        notifyListeners(GameEvent.ASK_RESOLVE_WORD);
    }

    /**
     * Steps one cell on each axis towards the end until both match, then appends the end cell.
     * Example: (column 2, row 1) to (5, 4) reads (2,1), (3,2), (4,3), (5,4); (0,0) to (3,1) reads
     * (0,0), (1,1), (2,1), (3,1). Equal start and end give one letter.
     */
    public String getSelectionText() {
        if (!hasSelection()) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        // Walks from the selection start towards its end, one cell per step on each axis.
        for (int ptrX = selectStartColumn, ptrY = selectStartRow; (ptrX != selectEndColumn)
                || (ptrY != selectEndRow);
             ptrX += (selectEndColumn > ptrX ? 1 : (selectEndColumn < ptrX ? -1 : 0)),
                     ptrY += (selectEndRow > ptrY ? 1 : (selectEndRow < ptrY ? -1 : 0))) {
            res.append(grid[ptrY][ptrX]);
        }
        res.append(grid[selectEndRow][selectEndColumn]);

        return res.toString();

    }


    public void setSelectionEnd(int selectEndColumn, int selectEndRow) {

        this.selectEndColumn = selectEndColumn;
        this.selectEndRow = selectEndRow;
    }

    public boolean isRunning() {
        return running;
    }

    public char charAt(int row, int column) {
        return grid[row][column];
    }


    public List<Word> getWords() {
        return puzzle.getWords();
    }


    public List<Word> getFoundWords() {
        return foundWords;
    }

    public int getRows() {
        return grid.length;
    }

    public int getColumns() {
        return grid == null || grid.length == 0 ? 0 : grid[0].length;
    }

    /**
     * Whole seconds, truncated, counting only time up to the last pause.
     */
    public long getElapsedSeconds() {
        return elapsedMillis / 1000L;
    }

    public String getElapsedText() {
        long displayValue = elapsedMillis;
        if (running) {
            displayValue += System.currentTimeMillis() - resumeTime;
        }
        return AppUtils.formatDuration(displayValue);
    }

    /**
     * Also true for a puzzle with no words, since both sizes are 0.
     */
    public boolean isComplete() {
        return foundWords.size() == puzzle.getWords().size();
    }


    /**
     * Does nothing while running or once every word is found; startTime is set and the level start
     * logged only on the first start.
     */
    public void start() {
        if (running) {
            return;
        }
        if (isComplete()) {
            return;
        }
        running = true;
        resumeTime = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = resumeTime;
            Analytics.logLevelStart(context, this);
        }
        notifyListeners(GameEvent.STARTED);
    }


    public void resume() {
        start();
    }

    /**
     * Integer division truncates: 3 of 8 words gives 37.
     */
    public int getProgressPercent() {
        return foundWords.size() * 100 / puzzle.getWords().size();
    }

    public int getReward() {
        return reward;
    }

    public String getPuzzleName() {
        return puzzle.getName();
    }

    public void requestCoins() {
        notifyListeners(GameEvent.ASK_GET_COINS);
    }

    public void requestToggleMusic() {
        notifyListeners(GameEvent.TOGGLE_MUSIC);
    }

    /**
     * With zero coins, only EMPTY_COINS is sent. Otherwise a coin is spent before selectedWord is
     * checked, and the hint cell and hintsUsed change only when a word is selected.
     */
    public void useHint() {
        if (settings.getUser().getCoins() == 0) {
            notifyListeners(GameEvent.EMPTY_COINS);
            return;
        }
        spendCoin();
        if (selectedWord != null) {
            hintColumn = selectedWord.getStartColumn();
            hintRow = selectedWord.getStartRow();
            hintsUsed++;
        }
        Analytics.logRevealWord(context);


    }

    public int getHintColumn() {
        return hintColumn;
    }

    public int getHintRow() {
        return hintRow;
    }

    public void clearHint() {
        selectedWord = null;
        hintRow = hintColumn = -1;
    }

    /**
     * Checks the column alone; clearHint and useHint set the row and column together.
     */
    public boolean hasHint() {
        return hintColumn != -1;
    }

    public int getCoins() {
        return settings.getUser().getCoins();
    }

    public int getHintsUsedCount() {
        return hintsUsed;
    }

    /**
     * Compares only the selection start with the hint cell.
     */
    public boolean isHintSelected() {
        return selectStartColumn == hintColumn && selectStartRow == hintRow;
    }

    public boolean isMusicOn() {
        return settings.getUser().isMusicOn();
    }
}
