/*
 * Adds a per-user hint counter, imports the second board data set for the device language, and
 * unlocks two of its categories; down deletes boards in a fixed ID range.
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

public class AddHelpsMigration extends BaseMigration {

    public AddHelpsMigration(Context context) {
        super(context);
    }

    private int selectV2Resource() {
        try {
            // Only the language code is used, so pt-BR and pt-PT both get the Portuguese file;
            // unknown languages, or any throw while choosing, fall back to English.
            String lang = AppUtils.toLowerNullSafe(Locale.getDefault().getLanguage());
            switch (lang) {
                case "pt":
                    return R.raw.data_ptbr_v2;
                case "en":
                    return R.raw.data_enus_v2;
                case "es":
                    return R.raw.data_eses_v2;
                case "el":
                    return R.raw.data_elgr_v2;
                case "de":
                    return R.raw.data_dede_v2;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return R.raw.data_enus_v2;
    }

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE USER_DATA ADD QT_HELPS INTEGER DEFAULT 0;");
        // This runs before the import, so the total covers only boards that are already present.
        db.execSQL("UPDATE USER_DATA SET QT_HELPS = (SELECT SUM(QT_HELPS) FROM BOARD);");
        importRawResource(db, selectV2Resource());

        WordSearchDao helper = new WordSearchDao(context);
        // The unlocks must follow the import, because insertBoard writes every board locked.
        helper.unlockBoardsOf(db, Category.V2_FIRST);
        helper.unlockBoardsOf(db, Category.V2_SECOND);
    }

    @Override
    public void down(SQLiteDatabase db) {
        db.execSQL("DELETE FROM BOARD WHERE ID >= 51 AND ID <= 70");
    }

}
