/*
 * Opens the app's database file and moves its schema one version at a time through numbered
 * migrations. A new database runs every migration up to DATABASE_VERSION, and an upgrade runs only
 * those above the stored version. A downgrade runs the down step of each version above the target,
 * newest first.
 */
package telnotia.wordsearch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import telnotia.wordsearch.db.migrations.AddHelpsMigration;
import telnotia.wordsearch.db.migrations.AddLanguageMigration;
import telnotia.wordsearch.db.migrations.AddPacksMigration;
import telnotia.wordsearch.db.migrations.CreateSchemaMigration;
import telnotia.wordsearch.db.migrations.NoOpMigration;

public class WordSearchDbHelper extends SQLiteOpenHelper {

    /**
     * Incrementar a versão do Banco de Dados sempre que fizer
     * uma alteração no esquema, adicionando uma migration.
     */
    private static final int DATABASE_VERSION = 5;

    private Context context;

    /**
     * Returns the migration that brings the schema to the given version, or null for an unknown
     * version, which both loops skip.
     */
    private BaseMigration createMigration(int current) {
        switch (current) {
            case 1: return new CreateSchemaMigration(context);
            case 2: return new NoOpMigration(context);
            case 3: return new AddHelpsMigration(context);
            case 4: return new AddPacksMigration(context);
            case 5: return new AddLanguageMigration(context);
        }
        return null;
    }

    public WordSearchDbHelper(Context context) {
        super(context, "wordsearch.db", null, DATABASE_VERSION);
        this.context = context;
    }

    public static void ensureDatabase(Context context) {
        // se não existe, cria
        SQLiteDatabase db = new WordSearchDbHelper(context).getReadableDatabase();
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Treats creation as an upgrade from version 0, so migrations 1 to 5 run in order.
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From old 5 to new 3, i takes 4 then 3, calling down on the migrations for versions 5 and
        // 4.
        for (int i=oldVersion-1; i >= newVersion; i--) {
            String message = "Downgrading from version " + (i+1) +
                    " to " + i + "...";
            Log.i(WordSearchDbHelper.class.getSimpleName(), message);
            BaseMigration migration = createMigration(i+1);
            if (migration != null) {
                migration.down(db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i=oldVersion; i < newVersion; ) {
            // i is incremented inside the message, so the loop has no update clause. From old 3 to
            // new 5 it applies migrations 4 then 5.
            String message = "Upgrading from version " + i++ +
                    " to " + i + "...";
            Log.i(WordSearchDbHelper.class.getSimpleName(), message);
            BaseMigration migration = createMigration(i);
            if (migration != null) {
                migration.up(db);
            }
        }
    }
}
