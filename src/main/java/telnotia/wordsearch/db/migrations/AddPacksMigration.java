/*
 * Imports the fourth board data set chosen by device language and unlocks one of its categories;
 * down removes boards with IDs 71 through 80.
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

public class AddPacksMigration extends BaseMigration {

    public AddPacksMigration(Context context) {
        super(context);
    }

    private int selectV4Resource() {
        try {
            String lang = AppUtils.toLowerNullSafe(Locale.getDefault().getLanguage());
            switch (lang) {
                // English and Portuguese share one combined file, which is also the fallback for
                // other languages or a throw during selection.
                case "en":
                case "pt":
                    return R.raw.data_enus_ptbr_v4;
                case "de":
                    return R.raw.data_dede_v4;
                case "es":
                    return R.raw.data_eses_v4;
                case "el":
                    return R.raw.data_elgr_v4;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return R.raw.data_enus_ptbr_v4;
    }

    @Override
    public void up(SQLiteDatabase db) {
        importRawResource(db, selectV4Resource());

        WordSearchDao helper = new WordSearchDao(context);
        // This is called after the import, since imported boards are inserted locked.
        helper.unlockBoardsOf(db, Category.V4_FIRST);
    }

    @Override
    public void down(SQLiteDatabase db) {
        // WORD rows go with these boards through ON DELETE CASCADE when SQLite foreign key
        // enforcement is on.
        db.execSQL("DELETE FROM BOARD WHERE ID >= 71 AND ID <= 80");
    }

}
