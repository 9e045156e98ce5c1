/*
 * Reads and writes the game's SQLite tables: boards, their words, the single user row and a
 * name/value parameter table. Most public methods open their own handle through WordSearchDbHelper
 * and close it in a finally block. Private helpers, and the overloads that take a handle, work on
 * one already open, so several steps can share a connection or transaction. Row readers fill model
 * objects column by column, so each SELECT's column order and its reader's order must stay in
 * step. getUser caches the user's Wallet in UserSession, and saveBoardProgress refreshes that
 * cache after it commits.
 */
package telnotia.wordsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.Difficulty;
import telnotia.wordsearch.game.Direction;
import telnotia.wordsearch.game.MessageKey;
import telnotia.wordsearch.game.Puzzle;
import telnotia.wordsearch.game.PuzzleStats;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.game.Word;
import telnotia.wordsearch.comment.CommentState;
import telnotia.wordsearch.model.CategoryStats;
import telnotia.wordsearch.util.AppUtils;

/**
 * DAO para acesso à tabelas específicas do app.
 */
public class WordSearchDao {


    /**
     * Used only to build a fresh WordSearchDbHelper for each database access.
     */
    private final Context context;

    public WordSearchDao(final Context context) {
        this.context = context;
    }

    /**
     * Opens its own handle for this one read and closes it even if reading throws. The result is
     * null when USER_DATA has no row.
     */
    private Wallet loadUserData() {
        final SQLiteDatabase db = new WordSearchDbHelper(context).getReadableDatabase();
        try {
            return readUserData(db);
        } finally {
            db.close();
        }
    }

    /**
     * Reads only the first USER_DATA row, and col advances by one per read, so the setter order
     * must match the SELECT's column order. PLAY_MUSIC is an integer, and any non-zero value means
     * music on.
     */
    private Wallet readUserData(final SQLiteDatabase db) {
        final Cursor cursor = query(db, "SELECT GOOGLE_ID, USER_NAME, USER_EMAIL, QT_COINS, QT_HELPS, POINTS, " +
                "LAST_BOARD_ID, PLAY_MUSIC, LAST_PLAYED_MUSIC, LANGUAGE FROM USER_DATA");
        try {
            Wallet data = null;
            if (cursor.moveToNext()) {
                int col = 0;
                data = new Wallet();

                data.setPlayerId(cursor.getString(col++));
                data.setNickname(cursor.getString(col++));
                data.setEmail(cursor.getString(col++));
                data.setCoins(cursor.getInt(col++));
                data.setHintsUsed(cursor.getInt(col++));
                data.setTotalScore(cursor.getInt(col++));
                data.setLastBoardId(cursor.getInt(col++));
                data.setMusicOn(cursor.getInt(col++) != 0);
                data.setLastPlayedMusic(cursor.getInt(col++));
                data.setLanguage(cursor.getString(col++));
            }
            return data;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds one CategoryStats per Category, in enum order, with two COUNT queries per category on
     * the same handle: all boards, then boards with a FINISHED_AT value. completeCount already
     * includes the current category when its lock is decided.
     */
    public List<CategoryStats> getCategoryStats() {
        final List<CategoryStats> result = new ArrayList<>();
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getReadableDatabase();
        try {
            final Category[] categories = Category.values();
            // Ficam desbloqueadas as categorias cuja posição é menor que o número de completas + 4
            int completeCount = 0;
            for (int i=0; i < categories.length; i++) {
                final Category category = categories[i];
                final CategoryStats stats = new CategoryStats();
                stats.setCategory(category);

                // consulta todos os puzzles de cada categoria
                Cursor cursor = query(db, "SELECT COUNT(*) FROM BOARD WHERE CAT = ?", category.getId());
                try {
                    if (cursor.moveToNext()) {
                        stats.setTotal(cursor.getInt(0));
                    }
                } finally {
                    cursor.close();
                }
                cursor = query(db, "SELECT COUNT(*) FROM BOARD WHERE CAT = ? AND FINISHED_AT IS NOT NULL", category.getId());
                try {
                    if (cursor.moveToNext()) {
                        stats.setFinished(cursor.getInt(0));
                    }
                } finally {
                    cursor.close();
                }
                // Equal counts include a category with no boards (0 == 0), which therefore counts
                // as complete too.
                if (stats.getFinished() == stats.getTotal()) {
                    completeCount++;
                }
                // With no complete categories, indexes 0 to 3 stay open and 4 onward lock. If
                // categories 0 and 1 are complete, completeCount is 2 from index 1 on, so index 5
                // is open (5 < 6) and 6 is locked.
                stats.setLocked(i >= completeCount + 4);
                result.add(stats);
            }
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Returns a PuzzleStats for every board of the category, ordered by ID, or an empty list when
     * it has none. The selected columns are exactly those readBoardSummary expects, in its order.
     */
    public List<PuzzleStats> getBoardsByCategory(final Category category) {
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getReadableDatabase();
        try {
            final Cursor cursor = query(db, "SELECT ID, NR_ORDER, NAME, CAT, DIFF, LOCKED, PACK_ID, SPENT_TIME," +
                    " STARTED_AT, FINISHED_AT, POINTS, PROGRESS FROM BOARD WHERE CAT = ? ORDER BY ID", category.getId());
            try {
                final List<PuzzleStats> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    final PuzzleStats data = new PuzzleStats();
                    readBoardSummary(cursor, data);
                    result.add(data);
                }
                return result;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Leitura dos campos essenciais do tabuleiro.
     * @param cursor Cursor aberto com campos do tabuleiro.
     * @return O índice do próximo campo a ler.
     */
    private int readBoardSummary(final Cursor cursor, final PuzzleStats data) {
        // The twelve reads follow the SELECT order used in getBoardsByCategory and getBoard. The
        // index returned, 12, is where getBoard's extra columns begin.
        int col = 0;
        data.setId(cursor.getInt(col++));
        data.setOrder(cursor.getInt(col++));
        data.setName(cursor.getString(col++));
        data.setCategory(Category.fromId(cursor.getInt(col++)));
        data.setDifficulty(Difficulty.fromLevel(cursor.getInt(col++)));
        data.setLocked(cursor.getInt(col++) != 0);
        data.setPackId(cursor.getInt(col++));
        data.setDurationMillis(cursor.getInt(col++));
        // A stored value of 0 becomes a null Date, as does the same case for FINISHED_AT below.
        final long start = cursor.getLong(col++);
        data.setStartDate(start == 0 ? null : new Date(start));
        final long end = cursor.getLong(col++);
        data.setEndDate(end == 0 ? null : new Date(end));
        data.setReward(cursor.getInt(col++));
        data.setProgressPercent(cursor.getInt(col++));
        return col;
    }

    /**
     * Loads the full board with the given ID, or returns null when no row matches. The summary
     * columns come first, then grid size, letters and hint count from the index readBoardSummary
     * returns. The words load on the same handle before it closes.
     */
    public Puzzle getBoard(final int id) {
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getReadableDatabase();
        try {
            final Cursor cursor = query(db, "SELECT ID, NR_ORDER, NAME, CAT, DIFF, LOCKED, PACK_ID, SPENT_TIME," +
                    " STARTED_AT, FINISHED_AT, POINTS, PROGRESS, QT_ROWS, LETTERS, QT_HELPS" +
                    " FROM BOARD WHERE ID = ?", id);
            try {
                Puzzle data = null;
                if (cursor.moveToNext()) {
                    data = new Puzzle();
                    final int col = readBoardSummary(cursor, data);
                    readBoardColumns(cursor, data, col);
                    loadWords(data, db);
                }
                return data;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Obtém o próximo tabuleiro não concluído: primeiro na mesma categoria após o atual,
     * depois antes dele e por fim qualquer outro, pela ordem das categorias.
     *
     * @return O ID do tabuleiro ou 0 se não houver.
     */
    public int findNextBoardId(final Puzzle data) {
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getReadableDatabase();
        try {
            final int categoryId = data.getCategory().getId();
            final int order = data.getOrder();
            // First pass: the unfinished board with the lowest ID among those in the current
            // category with a higher NR_ORDER than the current one.
            Cursor cursor = query(db, "SELECT ID FROM BOARD WHERE CAT = ? AND NR_ORDER > ? AND FINISHED_AT IS NULL" +
                    " ORDER BY ID LIMIT 1", categoryId, order);
            try {
                if (cursor.moveToNext()) {
                    // Returning here still runs both finally blocks, closing the cursor and then
                    // the database.
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            // Second pass wraps around to unfinished boards ordered before the current one in the
            // same category.
            cursor = query(db, "SELECT ID FROM BOARD WHERE CAT = ? AND NR_ORDER < ? AND FINISHED_AT IS NULL" +
                    " ORDER BY ID LIMIT 1", categoryId, order);
            try {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
            // Last pass: any unfinished board except the one with this exact category and order,
            // taking the lowest category ID first and then the lowest board ID.
            cursor = query(db, "SELECT ID FROM BOARD WHERE (CAT <> ? OR NR_ORDER <> ?) AND FINISHED_AT IS NULL" +
                    " ORDER BY CAT, ID LIMIT 1", categoryId, order);
            try {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return 0;
    }

    /**
     * Reads the three board-only columns starting at col, which must be the index readBoardSummary
     * returned, and returns the next index.
     */
    private int readBoardColumns(final Cursor cursor, final Puzzle data, int col) {
        data.setGridSize(cursor.getInt(col++));
        data.setLetters(cursor.getString(col++));
        data.setHintsUsed(cursor.getInt(col++));
        return col;
    }

    /**
     * Sets the puzzle's word list to all WORD rows of its board, ordered by ID. A board with no
     * words gets an empty list, not null.
     */
    private void loadWords(final Puzzle data, final SQLiteDatabase db) {
        final Cursor cursor = query(db, "SELECT ID, PX, PY, DIR, SOLVED, LEN FROM WORD " +
                "WHERE BOARD_ID = ? ORDER BY ID ", data.getId());
        try {
            final List<Word> words = new ArrayList<>();
            while (cursor.moveToNext()) {
                final Word word = new Word();
                readWord(cursor, word);
                words.add(word);
            }
            data.setWords(words);
        } finally {
            cursor.close();
        }
    }

    /**
     * PX becomes the start column and PY the start row. Only a SOLVED value of 1 counts as found,
     * which is the value markWordsSolved writes.
     */
    private void readWord(final Cursor cursor, final Word word) {
        int col = 0;
        word.setId(cursor.getInt(col++));
        word.setStartColumn(cursor.getInt(col++));
        word.setStartRow(cursor.getInt(col++));
        word.setDirection(Direction.fromCode(cursor.getInt(col++)));
        word.setFound(1 == cursor.getInt(col++));
        word.setLength(cursor.getInt(col++));
    }

    /**
     * Synchronized so that two calls on the same DAO instance do not load the user at the same
     * time. USER_DATA is read only when the session holds no Wallet. If the table is empty the
     * result is null, and the next call tries again.
     */
    public synchronized Wallet getUser() {
        final UserSession session = UserSession.getInstance();
        if (session.getUser() == null) {
            session.setUser(loadUserData());
        }
        return session.getUser();
    }

    /**
     * Salva o progresso do tabuleiro e os dados do usuário numa única transação.
     */
    public synchronized void saveBoardProgress(final Puzzle data, final Wallet user, boolean unlockNewBoard) {
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getWritableDatabase();
        try {
            // The board, words, user and unlock writes share this transaction. endTransaction
            // commits only if setTransactionSuccessful was reached, so an exception in any step
            // rolls all of them back together.
            db.beginTransaction();
            try {
                final ContentValues board = new ContentValues();
                board.put("LOCKED", data.isLocked());
                board.put("SPENT_TIME", data.getDurationMillis());
                // Null dates are stored as NULL, which is what the FINISHED_AT IS NULL checks in
                // the queries here rely on to find unfinished boards.
                board.put("STARTED_AT", data.getStartDate() == null ? null : data.getStartDate().getTime());
                board.put("FINISHED_AT", data.getEndDate() == null ? null : data.getEndDate().getTime());
                board.put("POINTS", data.getReward());
                board.put("PROGRESS", data.getProgressPercent());
                board.put("QT_HELPS", data.getHintsUsed());

                db.update("BOARD", board, "ID = ?", new String [] { String.valueOf(data.getId()) });

                // Only flags found words as solved; it never clears a flag.
                markWordsSolved(data, db);
                saveUser(user, db);

                // Unlocks the locked board with the lowest ID in the same category, if one
                // remains.
                if (unlockNewBoard) {
                    unlockBoard(data, db);
                }
                // Reached only when every step above succeeded. If any step throws, the session
                // refresh after the database closes is skipped as well.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
        // Atualiza a carteira da sessao para refletir os dados atualizados
        UserSession.getInstance().setUser(user);
    }

    /**
     * Flags are stored as "1" or "0". A missing parameter reads as "0", giving false, and a stored
     * value that is not a number makes parseInt throw NumberFormatException.
     */
    public boolean isParamEnabled(final MessageKey key) {
        return Integer.parseInt(getParamOr(key, "0")) != 0;
    }

    public void setParamFlag(final MessageKey key, final boolean enabled) {
        writeParam(key, enabled ? "1" : "0");
    }

    /**
     * Returns the stored value, or defValue when no parameter row exists.
     */
    private String getParamOr(final MessageKey key, final String defValue) {
        final String value = readParam(key);
        return value == null ? defValue : value;
    }

    /** Informa se o jogador deve ou não ser estimulado a comentar seu jogo */
    public void saveCommentState(final CommentState state) {
        // Stores the state's code under COMMENT_GOOGLE_PLAY; REMEMBER_LATER, for example, is
        // stored as "3". A null state throws when getCode is called.
        writeParam(MessageKey.COMMENT_GOOGLE_PLAY, state.getCode());
    }

    /**
     * Stored as decimal text, which getGooglePlayMillis parses back.
     */
    public void setGooglePlayMillis(final long millis) {
        writeParam(MessageKey.COMMENT_GOOGLE_PLAY_MILLIS, Long.toString(millis));
    }

    /**
     * With no stored parameter the result is DIDNT_COMMENT. A stored code that matches no state
     * yields null.
     */
    public CommentState getCommentState() {
        return CommentState.fromCode(getParamOr(MessageKey.COMMENT_GOOGLE_PLAY,
                CommentState.DIDNT_COMMENT.getCode()));
    }

    /**
     * An absent parameter gives 0. Stored text that is not a valid long makes parseLong throw.
     */
    public long getGooglePlayMillis() {
        return Long.parseLong(getParamOr(MessageKey.COMMENT_GOOGLE_PLAY_MILLIS, "0"));
    }

    /**
     * Desbloqueia mais tabuleiros da categoria informada.
     * Se houver menos de 3 desbloqueados e não concluídos, desbloqueia os 3 seguintes
     * ao maior NR_ORDER desbloqueado ou, se não houver nenhum, a partir do primeiro da categoria.
     */
    public void unlockBoardsOf(final SQLiteDatabase db, final Category category) {
        int openCount = 0;
        int firstOnGroup = 0;
        // One query on the caller's handle counts the category's unlocked boards that are not
        // finished and takes the highest unlocked NR_ORDER. This method never closes the handle,
        // so the caller owns it.
        final Cursor cursor = query(db, "SELECT COUNT(CASE WHEN FINISHED_AT IS NULL THEN ID END)," +
                " MAX(NR_ORDER) FROM BOARD WHERE LOCKED = 0 AND CAT = ?", category.getId());
        try {
            if (cursor.moveToNext()) {
                openCount = cursor.getInt(0);
                firstOnGroup = cursor.getInt(1);
            }
        } finally {
            cursor.close();
        }
        // For example, 2 open unlocked boards with a highest unlocked order of 7 unlock orders 8
        // to 10. When no board is unlocked, the three boards from getFirstOrder unlock.
        if (openCount < 3) {
            if (firstOnGroup == 0) {
                firstOnGroup = category.getFirstOrder();
            } else {
                firstOnGroup++;
            }
            final int lastOnGroup = firstOnGroup - 1 + 3;
            // BETWEEN is inclusive, so exactly the three orders from firstOnGroup to lastOnGroup
            // in this category unlock. Orders with no board are simply not matched.
            db.execSQL("UPDATE BOARD SET LOCKED = 0 WHERE CAT = " + category.getId() +
                    " AND NR_ORDER BETWEEN " + firstOnGroup + " AND " + lastOnGroup);
        }
    }

    /**
     * Runs on the caller's handle and transaction. When no locked board remains in the puzzle's
     * category, nextId stays 0 and nothing changes.
     */
    private void unlockBoard(final Puzzle data, final SQLiteDatabase db) {
        int nextId = 0;
        final Cursor cursor = query(db, "SELECT ID FROM BOARD WHERE CAT = ? AND LOCKED = 1 ORDER BY ID LIMIT 1",
                data.getCategory().getId());
        try {
            if (cursor.moveToNext()) {
                nextId = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        if (nextId == 0) {
            return;
        }
        // marcar o proximo puzzle como desbloqueado
        db.execSQL("UPDATE BOARD SET LOCKED = 0 WHERE ID = " + nextId);
    }

    /**
     * Reads the current value first and writes only on change. A null value deletes the row, a
     * value for a missing row inserts one, and a changed value updates the row. readParam opens
     * and closes its own handle before this method opens the writable one.
     */
    private void writeParam(MessageKey key, String value) {
        final String known = readParam(key);
        if (AppUtils.equalsNullSafe(known, value)) {
            // não há mudança
        } else {
            final SQLiteDatabase db = new WordSearchDbHelper(context).getWritableDatabase();
            try {
                // The same clause, built from the key text, selects the row for both the DELETE
                // and the UPDATE.
                final String where = "NAME = '" + key.getKey() + "'";
                if (value == null) {
                    // remover
                    db.execSQL("DELETE FROM CUSTOM_PARAMS WHERE " + where);
                } else {
                    final ContentValues param = new ContentValues();
                    param.put("VALUE", value);
                    param.put("NAME", key.getKey());
                    if (known == null) {
                        // insere porque não conhece o campo
                        db.insert("CUSTOM_PARAMS", null, param);
                    } else {
                        // atualiza porque existe e mudou o valor
                        db.update("CUSTOM_PARAMS", param, where, null);
                    }
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Obtém o valor definido para o parâmetro informado.
     *
     * @param key Nome do parâmetro a consultar
     * @return O valor do parâmetro ou NULL se não existe
     */
    private String readParam(final MessageKey key) {
        // Opens and closes its own handle on every call, and takes the VALUE of the first matching
        // row only.
        String result;
        final SQLiteDatabase db = new WordSearchDbHelper(context).getReadableDatabase();
        try {
            final Cursor cursor = query(db, "SELECT VALUE FROM CUSTOM_PARAMS WHERE NAME = ?", key.getKey());
            try {
                result = cursor.moveToNext() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Opens a writable handle outside any transaction for a single user update, and closes it even
     * if the update throws.
     */
    public void saveUser(final Wallet data) {
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getWritableDatabase();
        try {
            saveUser(data, db);
        } finally {
            db.close();
        }
    }

    /**
     * Writes every Wallet field back to USER_DATA. The empty WHERE clause updates all rows of the
     * table, and nothing is ever inserted, so an empty table stays empty. Music is stored as 1 or
     * 0, matching the non-zero check in readUserData.
     */
    public void saveUser(final Wallet data, final SQLiteDatabase db) {
        final ContentValues user = new ContentValues();
        user.put("GOOGLE_ID", data.getPlayerId());
        user.put("USER_NAME", data.getNickname());
        user.put("USER_EMAIL", data.getEmail());
        user.put("QT_COINS", data.getCoins());
        user.put("QT_HELPS", data.getHintsUsed());
        user.put("POINTS", data.getTotalScore());
        user.put("LAST_BOARD_ID", data.getLastBoardId());
        user.put("PLAY_MUSIC", data.isMusicOn() ? 1 : 0);
        user.put("LAST_PLAYED_MUSIC", data.getLastPlayedMusic());
        user.put("LANGUAGE", data.getLanguage());
        db.update("USER_DATA", user, "", null);
    }

    /**
     * Marca no banco cada palavra solucionada do puzzle.
     */
    private void markWordsSolved(final Puzzle data, final SQLiteDatabase db) {
        // A null word list writes nothing.
        if (data.getWords() == null) {
            return;
        }
        // Builds a comma-separated list of found word IDs: words 4 and 7 found gives "4,7". The
        // separator is added only after an earlier ID. When no word is found, no statement runs.
        final StringBuilder id = new StringBuilder();
        for (final Word word : data.getWords()) {
            if (word.isFound()) {
                if (id.length() > 0) {
                    id.append(",");
                }
                id.append(word.getId());
            }
        }
        if (id.length() == 0) {
            return;
        }
        // Only sets SOLVED to 1. Words not currently found keep whatever flag the table already
        // holds.
        db.execSQL("UPDATE WORD SET SOLVED = 1 WHERE ID IN (" + id.toString() + ")");
    }

    // contadores

    /**
     * Obtém a quantidade de tabuleiros completos.
     *
     * @return Qtd. de tabuleiros cadastrados com data de término definida.
     */
    public int countFinishedBoards() {
        int result = 0;
        final SQLiteDatabase db = new WordSearchDbHelper(this.context).getWritableDatabase();
        try {
            final Cursor cursor = query(db, "SELECT COUNT(ID) FROM BOARD WHERE FINISHED_AT IS NOT NULL ");
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return result;
    }

    private static final Cursor query(
            final SQLiteDatabase db,
            final String sql) {
        // Runs the SQL with no bound arguments.
        return db.rawQuery(sql, new String[] {});
    }

    private static final Cursor query(
            final SQLiteDatabase db,
            final String sql,
            final int key) {
        // Chosen for a single int argument, which is bound as its decimal string.
        return db.rawQuery(sql, new String[] { String.valueOf(key) });
    }

    private static final Cursor query(
            final SQLiteDatabase db,
            final String sql,
            final Object... args) {
        // Binds each argument by its toString, in order, to the ? placeholders; a null argument
        // throws NullPointerException. Calls with two ints, as in findNextBoardId, come here, as
        // does the single String key in readParam.
        final String[] strings = new String[args.length];
        for (int i=0; i < args.length; i++) {
            strings[i] = args[i].toString();
        }
        return db.rawQuery(sql, strings);
    }

}
