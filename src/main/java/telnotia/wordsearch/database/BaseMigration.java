/*
 * Base for schema steps: each subclass applies its change in up and reverses it in down, sharing
 * the Context used to open raw resources and localize category names. Seed data flows from a raw
 * JSON resource through importStream, which parses boards with BoardJsonParser and writes each one
 * to BOARD, then its words to WORD. Boards imported this way always start locked.
 */
package telnotia.wordsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import telnotia.wordsearch.model.Placement;
import telnotia.wordsearch.model.PuzzleLayout;

public abstract class BaseMigration {

    protected Context context;

    public BaseMigration(Context context) {
        this.context = context;
    }

    public abstract void up(SQLiteDatabase db);

    public abstract void down(SQLiteDatabase db);

    /**
     * An id of -1 means there is no resource, and nothing is imported; the opened stream is closed
     * by the parser, not here.
     */
    protected void importRawResource(SQLiteDatabase db, int id) {
        if (id != -1) {
            importStream(db, context.getResources().openRawResource(id));
        }
    }

    protected void importStream(SQLiteDatabase db, InputStream in) {
        try {
            List<PuzzleLayout> boards = BoardJsonParser.parseBoards(in);
            for (PuzzleLayout puzzle : boards) {
                // Each board is inserted before its words, so every WORD row's BOARD_ID names a
                // BOARD row that already exists.
                insertBoard(db, puzzle, true);
                for (Placement placement : puzzle.getPlacements()) {
                    insertWord(db, placement);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure surfaces as an unchecked exception, which aborts the calling
            // migration.
            throw new RuntimeException("Error importing data.", e);
        }
    }

    protected void insertBoard(SQLiteDatabase db, PuzzleLayout puzzle, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("ID", puzzle.getId());
        values.put("PACK_ID", puzzle.getPackId());
        values.put("NR_ORDER", puzzle.getOrder());
        // The name is the localized category name plus the order modulo 1000, so order 2005 gives
        // the suffix "-5".
        values.put("NAME", puzzle.getCategory().getName(context) + "-" + puzzle.getOrder() % 1000);
        values.put("CAT", puzzle.getCategory().getId());
        values.put("DIFF", puzzle.getDifficulty().getLevel());
        values.put("LOCKED", (locked ? 1 : 0));
        values.put("QT_ROWS", puzzle.getGridSize());
        values.put("LETTERS", puzzle.getLetters());
        // On a constraint conflict, such as a duplicate ID or NR_ORDER, insert returns -1 instead
        // of throwing.
        db.insert("BOARD", null, values);
    }

    protected void insertWord(SQLiteDatabase db, Placement placement) {
        ContentValues values = new ContentValues();
        values.put("BOARD_ID", placement.getBoardId());
        values.put("PX", placement.getX());
        values.put("PY", placement.getY());
        values.put("DIR", placement.getDirection().getCode());
        values.put("SOLVED", false);
        values.put("LEN", placement.getLength());
        db.insert("WORD", null, values);
    }

}
