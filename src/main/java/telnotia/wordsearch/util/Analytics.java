package telnotia.wordsearch.util;

import android.content.Context;
import android.util.Log;

import telnotia.wordsearch.game.GameSession;

/**
 * The events of play, written to the Android log; there is no analytics service to send them to.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logLevelStart(Context context, GameSession session) {
        Log.i(TAG, "level_start board=" + session.getPuzzleName());
    }

    public static void logLevelEnd(Context context, GameSession session) {
        Log.i(TAG, "level_end board=" + session.getPuzzleName() + " time=" + session.getElapsedText()
                + " hints=" + session.getHintsUsedCount() + " reward=" + session.getReward());
    }

    public static void logRevealWord(Context context) {
        Log.i(TAG, "reveal_word");
    }

    public static void logEmptyCoins(Context context) {
        Log.i(TAG, "empty_coins");
    }

    public static void logGameEnd(Context context) {
        Log.i(TAG, "game_end");
    }
}
