/*
 * A migration whose up and down both leave the database unchanged.
 */
package telnotia.wordsearch.db.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import telnotia.wordsearch.database.BaseMigration;

public class NoOpMigration extends BaseMigration {

    public NoOpMigration(Context context) {
        super(context);
    }

    @Override
    public void up(SQLiteDatabase db) {
    }

    @Override
    public void down(SQLiteDatabase db) {
    }

}
