package telnotia.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import telnotia.wordsearch.activities.BoardActivity;
import telnotia.wordsearch.activities.MainActivity;
import telnotia.wordsearch.activities.base.BaseActivity;
import telnotia.wordsearch.database.UserSession;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.database.WordSearchDbHelper;
import telnotia.wordsearch.game.GameSession;
import telnotia.wordsearch.game.MessageKey;
import telnotia.wordsearch.game.Word;
import telnotia.wordsearch.views.BoardView;
import telnotia.wordsearch.views.cell.Cell;

/**
 * Starts each test as a new process would (the app keeps its user and music state in statics,
 * which Robolectric leaves in place between tests), and drives the screens as a player does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshProcess() throws Exception {
        setField(UserSession.class, null, "instance", null);
        setField(BaseActivity.class, null, "visibleCount", 0);
        setField(BaseActivity.class, null, "firstLaunch", true);
    }

    /** Starts the launcher screen and waits until its startup chain has run. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitDatabaseSetUp();
        return main;
    }

    /** Waits for the launcher's database thread, then runs what it handed to the screen. */
    public static void awaitDatabaseSetUp() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a board, as the lists do, on an installed database. */
    public static ActivityController<BoardActivity> openBoard(Context context, int boardId) {
        WordSearchDbHelper.ensureDatabase(context);
        Intent intent = new Intent(context, BoardActivity.class).putExtra("BOARD_ID_KEY", boardId);
        return Robolectric.buildActivity(BoardActivity.class, intent).setup();
    }

    /** Opens a board and, on the first open, answers the start instruction's Continue. */
    public static ActivityController<BoardActivity> startBoard(Context context, int boardId) {
        boolean firstOpen = !new WordSearchDao(context).isParamEnabled(MessageKey.INSTRUCTION_START);
        ActivityController<BoardActivity> board = openBoard(context, boardId);
        if (firstOpen) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        return board;
    }

    /** The options menu as the screen fills it. */
    public static Menu optionsMenu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    public static int queryInt(Context context, String sql) {
        SQLiteDatabase db = new WordSearchDbHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToNext();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    public static void execute(Context context, String sql) {
        WordSearchDbHelper.ensureDatabase(context);
        SQLiteDatabase db = new WordSearchDbHelper(context).getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GameSession session(BoardActivity board) throws Exception {
        return (GameSession) getField(board, "presenter");
    }

    /** Drags on the grid from one cell's centre to another's. */
    public static void drag(BoardView view, int fromColumn, int fromRow, int toColumn, int toRow)
            throws Exception {
        RectF board = (RectF) getField(view, "boardRect");
        float width = (Float) getField(view, "cellWidth");
        float height = (Float) getField(view, "cellHeight");
        touch(view, MotionEvent.ACTION_DOWN, board.left + (fromColumn + 0.5f) * width,
                board.top + (fromRow + 0.5f) * height);
        touch(view, MotionEvent.ACTION_MOVE, board.left + (toColumn + 0.5f) * width,
                board.top + (toRow + 0.5f) * height);
        touch(view, MotionEvent.ACTION_UP, board.left + (toColumn + 0.5f) * width,
                board.top + (toRow + 0.5f) * height);
    }

    public static void dragWord(BoardView view, Word word) throws Exception {
        drag(view, word.getStartColumn(), word.getStartRow(), word.getEndColumn(), word.getEndRow());
    }

    /** Finds every word of the board that is in play. */
    public static void finishBoard(BoardActivity board) throws Exception {
        for (Word word : session(board).getWords()) {
            dragWord(board.findViewById(R.id.boardview), word);
        }
    }

    /** Taps a word in the list above the grid. */
    public static void tapWord(BoardView view, Word word) throws Exception {
        for (Cell[] row : (Cell[][]) getField(view, "cells")) {
            for (Cell cell : row) {
                if (cell.getWord() == word) {
                    tap(view, cell.getCenterX(), cell.getCenterY());
                    return;
                }
            }
        }
        throw new AssertionError("word not listed");
    }

    /** Taps the coins at the right of the header. */
    public static void tapCoins(BoardView view) throws Exception {
        RectF info = (RectF) getField(view, "infoRect");
        tap(view, info.right - info.width() * 0.05f, info.centerY());
    }

    /** Taps the speaker at the left of the header. */
    public static void tapSpeaker(BoardView view) throws Exception {
        RectF speaker = (RectF) getField(view, "speakerRect");
        tap(view, speaker.centerX(), speaker.centerY());
    }

    private static void tap(BoardView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(BoardView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void setField(Class<?> type, Object target, String name, Object value)
            throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
