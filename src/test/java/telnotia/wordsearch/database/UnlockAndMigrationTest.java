/*
 * Tests how boards and categories unlock, how the next board is chosen, how the schema moves
 * between versions, and how board JSON is read. Most tests build the database through
 * WordSearchDbHelper, change BOARD rows with raw SQL, and then ask WordSearchDao for the result.
 * The expected numbers follow from the imported data: eight categories of four boards, 32 in all.
 * The migration tests call onUpgrade and onDowngrade directly on a database file to create older
 * or newer schemas.
 */
package telnotia.wordsearch.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.Difficulty;
import telnotia.wordsearch.game.Direction;
import telnotia.wordsearch.model.CategoryStats;
import telnotia.wordsearch.model.Placement;
import telnotia.wordsearch.model.PuzzleLayout;

@RunWith(RobolectricTestRunner.class)
public class UnlockAndMigrationTest {
    private Application app;
    private WordSearchDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        dao = new WordSearchDao(app);
    }

    /**
     * Counts BOARD rows matching a raw SQL condition; the condition '1 = 1' counts every row.
     */
    private int count(String where) {
        return TestSupport.queryInt(app, "SELECT COUNT(*) FROM BOARD WHERE " + where);
    }

    /**
     * Lock flags of the category stats in the DAO's order, one entry per category.
     */
    private List<Boolean> lockedCategories() {
        List<Boolean> locked = new ArrayList<>();
        for (CategoryStats stats : dao.getCategoryStats()) {
            locked.add(stats.isLocked());
        }
        return locked;
    }

    @Test
    public void eachCompleteCategoryUnlocksOneMoreCategory() {
        WordSearchDbHelper.ensureDatabase(app);
        // A fresh database has eight categories, with the first four open.
        assertEquals(List.of(false, false, false, false, true, true, true, true), lockedCategories());

        // Finishing every board of CAT 2 makes the second entry complete and opens the fifth
        // category.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE CAT = 2");
        assertEquals(List.of(false, false, false, false, false, true, true, true), lockedCategories());
        assertTrue(dao.getCategoryStats().get(1).isComplete());
    }

    @Test
    public void boardsUnlockThreeAtATimeWhenFewerThanThreeAreOpen() {
        WordSearchDbHelper.ensureDatabase(app);
        // Each category starts with three open boards, so unlocking again while three are open and
        // unfinished changes nothing.
        assertEquals(3, count("CAT = 1 AND LOCKED = 0"));
        SQLiteDatabase db = new WordSearchDbHelper(app).getWritableDatabase();
        dao.unlockBoardsOf(db, Category.V1_FIRST);
        assertEquals(3, count("CAT = 1 AND LOCKED = 0"));

        // With board 1001 finished, only two open boards remain unfinished, so the DAO unlocks
        // more; the category holds four boards, so the count stops at 4.
        db.execSQL("UPDATE BOARD SET FINISHED_AT = 1 WHERE NR_ORDER = 1001");
        dao.unlockBoardsOf(db, Category.V1_FIRST);
        assertEquals(4, count("CAT = 1 AND LOCKED = 0"));

        // Finishing all three open boards of the second category leaves none to play; its one
        // remaining board opens, again giving 4.
        db.execSQL("UPDATE BOARD SET FINISHED_AT = 1 WHERE CAT = 2 AND LOCKED = 0");
        dao.unlockBoardsOf(db, Category.V1_SECOND);
        db.close();
        assertEquals(4, count("CAT = 2 AND LOCKED = 0"));
    }

    @Test
    public void theNextBoardIsAfterTheCurrentThenBeforeItThenInTheNextCategory() {
        WordSearchDbHelper.ensureDatabase(app);
        // From board 2 the next unfinished board after it is 3. With 3 and 4 finished the search
        // goes back to 1. With 1 finished too it moves on to 5, the first board of the next
        // category. With nothing left the result is 0.
        assertEquals(3, dao.findNextBoardId(dao.getBoard(2)));
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID IN (3, 4)");
        assertEquals(1, dao.findNextBoardId(dao.getBoard(2)));
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID = 1");
        assertEquals(5, dao.findNextBoardId(dao.getBoard(2)));
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID <> 2");
        assertEquals(0, dao.findNextBoardId(dao.getBoard(2)));
    }

    @Test
    public void everyOlderVersionUpgradesToTheCurrentSchema() throws Exception {
        // For versions 1 to 4, an empty file is upgraded from 0 to that version and stamped with
        // it. ensureDatabase must then bring it to the current state: 32 boards, 24 of them open,
        // and the user's language en-us.
        for (int version = 1; version < 5; version++) {
            app.deleteDatabase("wordsearch.db");
            TestSupport.freshProcess();
            SQLiteDatabase db = app.openOrCreateDatabase("wordsearch.db", 0, null);
            new WordSearchDbHelper(app).onUpgrade(db, 0, version);
            db.setVersion(version);
            db.close();

            WordSearchDbHelper.ensureDatabase(app);
            assertEquals(32, count("1 = 1"));
            assertEquals("en-us", dao.getUser().getLanguage());
            assertEquals(24, count("LOCKED = 0"));
        }
    }

    @Test
    public void downgradesRemoveEachVersionsBoardsAndFinallyTheTables() {
        WordSearchDbHelper helper = new WordSearchDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Going from 5 to 3 leaves 28 boards and from 3 to 2 leaves 20, so each step removes the
        // boards its versions added; going to 0 drops all four tables.
        helper.onDowngrade(db, 5, 3);
        assertEquals(28, count("1 = 1"));
        helper.onDowngrade(db, 3, 2);
        assertEquals(20, count("1 = 1"));
        helper.onDowngrade(db, 2, 0);
        assertEquals(0, TestSupport.queryInt(app, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN ('BOARD', 'WORD', 'USER_DATA', 'CUSTOM_PARAMS')"));
        db.close();
    }

    @Test
    public void theParserReadsEachBoardAndWordAndAMalformedFileStopsTheImport() throws Exception {
        // One board with one placement. The numeric codes map to enums: cat 3 to COUNTRIES, diff 2
        // to MEDIUM and dir 5 to SOUTH. qtRows becomes the grid size.
        String json = "[{\"id\":7,\"packId\":2,\"order\":3004,\"cat\":3,\"diff\":2,\"qtRows\":8,\"letters\":\"AB\","
                + "\"words\":[{\"x\":1,\"y\":2,\"dir\":5,\"length\":4}]}]";
        List<PuzzleLayout> boards = BoardJsonParser.parseBoards(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        PuzzleLayout board = boards.get(0);
        assertEquals(List.of(7, 2, 3004, 8), List.of(board.getId(), board.getPackId(), board.getOrder(), board.getGridSize()));
        assertEquals(Category.COUNTRIES, board.getCategory());
        assertEquals(Difficulty.MEDIUM, board.getDifficulty());
        assertEquals("AB", board.getLetters());
        Placement word = board.getPlacements().get(0);
        // A placement carries the id of the board that holds it.
        assertEquals(List.of(7, 1, 2, 4), List.of(word.getBoardId(), word.getX(), word.getY(), word.getLength()));
        assertEquals(Direction.SOUTH, word.getDirection());

        BaseMigration migration = new BaseMigration(app) {
            @Override
            public void up(SQLiteDatabase db) {
                // The stream ends in the middle of an object, so parsing fails.
                importStream(db, new ByteArrayInputStream("[{\"id\":".getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void down(SQLiteDatabase db) {
            }
        };
        // The database argument is null; the test expects the parse failure to surface as a
        // RuntimeException with this message.
        RuntimeException stopped = assertThrows(RuntimeException.class, () -> migration.up(null));
        assertEquals("Error importing data.", stopped.getMessage());
    }
}
