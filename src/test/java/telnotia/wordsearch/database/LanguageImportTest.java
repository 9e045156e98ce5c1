/*
 * Checks that a fresh install imports the boards of the default locale's language. For each row of
 * the table the test sets the default Locale, deletes the database file, and rebuilds it. It then
 * compares the words of three boards with the row and checks every category's boards for count,
 * lock state and letter case. The After method restores the JVM's original locale, since the test
 * changes it.
 */
package telnotia.wordsearch.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.GameSession;
import telnotia.wordsearch.game.PuzzleStats;
import telnotia.wordsearch.game.Word;

@RunWith(RobolectricTestRunner.class)
public class LanguageImportTest {
    /**
     * Captured once when the class loads, before any test changes the default locale.
     */
    private static final Locale DEFAULT = Locale.getDefault();

    /** Language, then the words of the first board of versions 1, 2 and 4 in that language. */
    private static final String[][] FIRST_BOARDS = {
            {"en", "RABBIT DOG ELEPHANT FOX HORSE", "MECHANIC ARTIST BAKER SAILOR FARMER", "METAL TUBA JAZZ PIANO SWING"},
            {"pt", "GOLFINHO PAPAGAIO TUBARÃO RATO PANDA", "MÉDICO PEDREIRO PILOTO POLICIAL PESCADOR", "METAL TUBA JAZZ PIANO SWING"},
            {"es", "CABALLO PANDA ELEFANTE BÚHO BURRO", "PINTOR CARTERO MÉDICO POLICÍA PANADERO", "VIOLÍN FUNK FLAUTA ÓPERA SAXOFÓN"},
            {"el", "ΤΙΓΡΗΣ ΠΑΠΙΑ ΛΙΟΝΤΑΡΙ ΚΟΤΑ ΠΡΟΒΑΤΟ", "ΔΙΚΑΣΤΗΣ ΤΑΜΙΑΣ ΜΑΓΕΙΡΑΣ ΡΑΦΤΗΣ ΕΜΠΟΡΟΣ", "ΡΕΓΚΕ ΡΟΚ ΚΛΑΡΙΝΟ ΛΥΡΑ ΦΛΑΟΥΤΟ"},
            {"de", "PINGUIN HAI PAPAGEI FUCHS HASE", "KÜNSTLER LEHRER POLIZIST MALER ARZT", "HARFE TUBA BANJO DISCO SAXOFON"},
            {"fr", "RABBIT DOG ELEPHANT FOX HORSE", "MECHANIC ARTIST BAKER SAILOR FARMER", "METAL TUBA JAZZ PIANO SWING"},
    };

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT);
    }

    /**
     * Joins a session's words with single spaces, in the session's order, for comparison with a
     * table row.
     */
    private static String words(GameSession game) {
        List<String> texts = new ArrayList<>();
        for (Word word : game.getWords()) {
            texts.add(word.getText());
        }
        return String.join(" ", texts);
    }

    @Test
    public void aFreshInstallImportsTheBoardsOfItsLanguageWithThreeOpenInEachCategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each language gets its own deleted and rebuilt database, so boards imported for an
        // earlier locale cannot carry over.
        for (String[] language : FIRST_BOARDS) {
            Locale.setDefault(new Locale(language[0]));
            app.deleteDatabase("wordsearch.db");
            TestSupport.freshProcess();
            WordSearchDbHelper.ensureDatabase(app);
            WordSearchDao dao = new WordSearchDao(app);

            // The fr row repeats the en words, so the test expects a locale without boards of its
            // own to import the English ones.
            assertEquals(language[1], words(new GameSession(dao.getBoard(1), app)));
            assertEquals(language[2], words(new GameSession(dao.getBoard(51), app)));
            assertEquals(language[3], words(new GameSession(dao.getBoard(71), app)));
            for (Category category : Category.values()) {
                List<PuzzleStats> boards = dao.getBoardsByCategory(category);
                assertEquals(language[0] + " " + category, 4, boards.size());
                for (PuzzleStats board : boards) {
                    // The last three digits of the order give the position in the category: for
                    // order 1004, 1004 % 1000 = 4 > 3, so that board is locked, while positions 1
                    // to 3 stay open.
                    assertEquals(board.getOrder() % 1000 > 3, board.isLocked());
                    for (Word word : new GameSession(dao.getBoard(board.getId()), app).getWords()) {
                        // Every code point must be uppercase, which includes the accented Latin
                        // and Greek letters in the data.
                        assertTrue(word.getText(), word.getText().codePoints().allMatch(Character::isUpperCase));
                    }
                }
            }
        }
    }
}
