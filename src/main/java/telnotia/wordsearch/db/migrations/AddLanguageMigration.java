/*
 * Adds a LANGUAGE column to USER_DATA and fills it with a language-region tag derived from the
 * device's default locale; down does nothing.
 */
package telnotia.wordsearch.db.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import telnotia.wordsearch.database.BaseMigration;
import telnotia.wordsearch.util.AppUtils;

public class AddLanguageMigration extends BaseMigration {

    public AddLanguageMigration(Context context) {
        super(context);
    }

    private String localeTag() {
        try {
            String lang = AppUtils.toLowerNullSafe(Locale.getDefault().getLanguage());
            // The region is fixed per language, so any Spanish locale yields es-es; other
            // languages, and any throw, fall back to en-us.
            switch (lang) {
                case "en":
                    return "en-us";
                case "pt":
                    return "pt-br";
                case "de":
                    return "de-de";
                case "es":
                    return "es-es";
                case "el":
                    return "el-gr";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "en-us";
    }

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE USER_DATA ADD LANGUAGE VARCHAR(10);");
        // The concatenated value is always one of the five tags returned above.
        db.execSQL("UPDATE USER_DATA SET LANGUAGE = '" + localeTag() + "';");
    }

    @Override
    public void down(SQLiteDatabase db) {
    }

}
