/*
 * Builds the initial schema: a single-row USER_DATA table, BOARD and WORD for puzzles and their
 * words, and a name-value CUSTOM_PARAMS table. It then seeds boards from the first data set,
 * picked by device language, and unlocks five categories. down drops all four tables.
 */
package telnotia.wordsearch.db.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import telnotia.wordsearch.R;
import telnotia.wordsearch.database.BaseMigration;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.util.AppUtils;

public class CreateSchemaMigration extends BaseMigration {

    public CreateSchemaMigration(Context context) {
        super(context);
    }

    private int selectV1Resource() {
        try {
            String lang = AppUtils.toLowerNullSafe(Locale.getDefault().getLanguage());
            switch (lang) {
                case "pt":
                    return R.raw.data_ptbr_v1;
                case "en":
                    return R.raw.data_enus_v1;
                case "es":
                    return R.raw.data_eses_v1;
                case "el":
                    return R.raw.data_elgr_v1;
                case "de":
                    return R.raw.data_dede_v1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return R.raw.data_enus_v1;
    }

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE USER_DATA ( GOOGLE_ID VARCHAR(50), USER_NAME VARCHAR(500), USER_EMAIL VARCHAR(500), QT_COINS INTEGER NOT NULL, POINTS INTEGER NOT NULL DEFAULT 0, LAST_BOARD_ID INTEGER, PLAY_MUSIC INTEGER NOT NULL DEFAULT 1,LAST_PLAYED_MUSIC INTEGER)");
        // Creates the one user row with 10 coins; its other columns take their defaults or NULL.
        db.execSQL("INSERT INTO USER_DATA(QT_COINS) VALUES (10)");
        // NR_ORDER is UNIQUE, so two imported boards with the same order cannot both be inserted.
        db.execSQL("CREATE TABLE BOARD (ID INTEGER NOT NULL CONSTRAINT PK_BOARD PRIMARY KEY, NR_ORDER INTEGER NOT NULL UNIQUE, NAME VARCHAR(50) NOT NULL, CAT INTEGER NOT NULL, DIFF INTEGER NOT NULL, LOCKED INTEGER NOT NULL, PACK_ID INTEGER NOT NULL, QT_ROWS INTEGER NOT NULL, LETTERS VARCHAR(2500), SPENT_TIME INTEGER, QT_HELPS INTEGER, STARTED_AT INTEGER, FINISHED_AT INTEGER, POINTS INTEGER, PROGRESS INTEGER DEFAULT 0)");
        // ID is AUTOINCREMENT, which is why insertWord never sets it; deleting a board removes its
        // words when foreign keys are enforced.
        db.execSQL("CREATE TABLE WORD (ID INTEGER NOT NULL CONSTRAINT PK_BOARD PRIMARY KEY AUTOINCREMENT, BOARD_ID INTEGER NOT NULL CONSTRAINT FK_WORD_BOARD REFERENCES BOARD(ID) ON DELETE CASCADE, PX INTEGER NOT NULL, PY INTEGER NOT NULL, DIR INTEGER NOT NULL, SOLVED INTEGER NOT NULL DEFAULT 0, LEN INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE CUSTOM_PARAMS ( NAME VARCHAR(50) NOT NULL CONSTRAINT PK_BOARD PRIMARY KEY, VALUE VARCHAR(500))");
        db.execSQL("CREATE INDEX IDX_BOARD_ORDER ON BOARD (NR_ORDER);");

        // The import runs after every table exists, since insertBoard and insertWord write to
        // BOARD and WORD.
        importRawResource(db, selectV1Resource());

        WordSearchDao helper = new WordSearchDao(context);
        // All imported boards start locked, and these calls open the chosen categories.
        helper.unlockBoardsOf(db, Category.V1_FIRST);
        helper.unlockBoardsOf(db, Category.V1_SECOND);
        helper.unlockBoardsOf(db, Category.COUNTRIES);
        helper.unlockBoardsOf(db, Category.V1_FOURTH);
        helper.unlockBoardsOf(db, Category.V1_FIFTH);
    }

    @Override
    public void down(SQLiteDatabase db) {
        db.execSQL("DROP TABLE CUSTOM_PARAMS");
        // WORD is dropped before BOARD, the table it references.
        db.execSQL("DROP TABLE WORD");
        db.execSQL("DROP TABLE BOARD");
        db.execSQL("DROP TABLE USER_DATA");
    }

}
