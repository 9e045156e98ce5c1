/*
 * Tests the game rules in GameSession and Word: where a word's cells lie, when a selection
 * resolves a word, how the reward is computed, and how hints spend coins. Sessions are built on
 * boards loaded through WordSearchDao. A listener records each callback by name in the events
 * list, so tests can check which notifications fired and in what order. Coins are changed in the
 * stored user row, and the tests expect the session to read those saved coins when it acts.
 */
package telnotia.wordsearch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.database.WordSearchDbHelper;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private Application app;
    private WordSearchDao dao;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        WordSearchDbHelper.ensureDatabase(app);
        dao = new WordSearchDao(app);
    }

    /**
     * Wraps the puzzle in a session whose listener records onCoinsEmpty as "empty" and onChanged
     * as "changed".
     */
    private GameSession session(Puzzle puzzle) {
        GameSession game = new GameSession(puzzle, app);
        game.addListener(new BoardListener() {
            @Override
            public void onCoinsEmpty() {
                events.add("empty");
            }

            @Override
            public void onChanged() {
                events.add("changed");
            }
        });
        return game;
    }

    /**
     * Sets a selection by its start and end cells, each as column then row, and resolves it; the
     * result is the found Word or null.
     */
    private static Word resolve(GameSession game, int startColumn, int startRow, int endColumn, int endRow) {
        game.setSelectionStart(startColumn, startRow);
        game.setSelectionEnd(endColumn, endRow);
        return game.tryResolveWord();
    }

    /**
     * Writes the coin count to the saved user; the hint checks expect the session to pick it up
     * from there.
     */
    private void setCoins(int coins) {
        Wallet wallet = dao.getUser();
        wallet.setCoins(coins);
        dao.saveUser(wallet);
    }

    @Test
    public void aWordCoversItsStartAndEndsAtItsEndWithinOneCellAlongItsAxisInEveryDirection() {
        for (Direction direction : Direction.values()) {
            Word word = new Word();
            word.setDirection(direction);
            word.setStartColumn(4);
            word.setStartRow(4);
            word.setText("ABCD");
            // Advancing one step from 0 gives the direction's unit step on each axis. For a
            // direction stepping (1, 0), the end of "ABCD" is column 4 + 3 = 7, row 4.
            int dx = direction.advanceColumn(0, 1);
            int dy = direction.advanceRow(0, 1);

            assertEquals(direction.name(), 4 + 3 * dx, word.getEndColumn());
            assertEquals(direction.name(), 4 + 3 * dy, word.getEndRow());
            // The checks allow one cell of slack. coversCell must accept the start and one step
            // either way, but not two steps on or one step across. endsAtCell must accept the last
            // cell and the one before it, but not the start.
            assertTrue(direction.name(), word.coversCell(4, 4));
            assertTrue(direction.name(), word.coversCell(4 + dx, 4 + dy));
            assertTrue(direction.name(), word.coversCell(4 - dx, 4 - dy));
            assertFalse(direction.name(), word.coversCell(4 + 2 * dx, 4 + 2 * dy));
            assertFalse(direction.name(), word.coversCell(4 - dy, 4 + dx));
            assertTrue(direction.name(), word.endsAtCell(4 + 3 * dx, 4 + 3 * dy));
            assertTrue(direction.name(), word.endsAtCell(4 + 2 * dx, 4 + 2 * dy));
            assertFalse(direction.name(), word.endsAtCell(4, 4));
        }
    }

    @Test
    public void aSelectionResolvesOnlyAnUnfoundWordWhileTheGameRuns() {
        GameSession game = session(dao.getBoard(1));
        Word word = game.getWords().get(0);
        int column = word.getEndColumn();
        int row = word.getEndRow();

        // No selection resolves before start or while paused, and a selection from end to start
        // also returns null.
        assertNull(resolve(game, word.getStartColumn(), word.getStartRow(), column, row));
        game.start();
        game.pause(true);
        assertNull(resolve(game, word.getStartColumn(), word.getStartRow(), column, row));
        game.resume();
        assertNull(resolve(game, column, row, word.getStartColumn(), word.getStartRow()));
        // Only start to end while running returns the word; the same selection again returns null
        // because the word is already found.
        assertSame(word, resolve(game, word.getStartColumn(), word.getStartRow(), column, row));
        assertNull(resolve(game, word.getStartColumn(), word.getStartRow(), column, row));
        // Progress is integer percent per found word: with five words, 100 / 5 = 20.
        assertEquals(100 / game.getWords().size(), game.getProgressPercent());
    }

    @Test
    public void theRewardIsTheMultiplierPerMinuteLessFiftyAHintAndAtLeastFifty() {
        Puzzle medium = dao.getBoard(1);
        medium.setDifficulty(Difficulty.MEDIUM);
        // 270000 ms is 4.5 minutes, so 2000 per minute gives 4000 / 9 = 444 in integer math; less
        // 50 for the one hint, that is 394.
        medium.setDurationMillis(270000);
        medium.setHintsUsed(1);
        assertEquals(2000 * 2 / 9 - 50, finish(session(medium)));

        Puzzle slow = dao.getBoard(2);
        slow.setDifficulty(Difficulty.HARD);
        // 6000000 ms is 100 minutes, long enough that the reward falls below the floor, so it is
        // 50.
        slow.setDurationMillis(6000000);
        assertEquals(50, finish(session(slow)));
    }

    /**
     * Starts the session and resolves every word from start to end. It expects the last word to
     * complete the game and stop it, then returns the reward.
     */
    private static int finish(GameSession game) {
        game.start();
        for (Word word : game.getWords()) {
            resolve(game, word.getStartColumn(), word.getStartRow(), word.getEndColumn(), word.getEndRow());
        }
        assertTrue(game.isComplete());
        assertFalse(game.isRunning());
        return game.getReward();
    }

    @Test
    public void aHintSpendsACoinAndMarksTheSelectedWordUnlessThereAreNone() {
        GameSession game = session(dao.getBoard(1));
        Word word = game.getWords().get(0);

        // With no coins a hint costs nothing, marks no cell and fires only onCoinsEmpty.
        setCoins(0);
        game.requestResolveWord(word);
        game.useHint();
        assertEquals(0, game.getCoins());
        assertFalse(game.hasHint());
        assertEquals(List.of("empty"), events);

        setCoins(1);
        events.clear();
        // With one coin, the hint spends it, marks the start cell of the word chosen by
        // requestResolveWord, counts one hint and fires onChanged.
        game.useHint();
        assertEquals(0, game.getCoins());
        assertEquals(word.getStartColumn(), game.getHintColumn());
        assertEquals(word.getStartRow(), game.getHintRow());
        assertEquals(1, game.getHintsUsedCount());
        assertEquals(List.of("changed"), events);

        setCoins(5);
        // After clearHint, another hint still takes a coin, but the test expects it to mark no
        // cell and to leave the count at 1.
        game.clearHint();
        game.useHint();
        assertEquals(4, game.getCoins());
        assertFalse(game.hasHint());
        assertEquals(1, game.getHintsUsedCount());
    }
}
