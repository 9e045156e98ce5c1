package telnotia.wordsearch.util;

import android.content.Context;
import android.media.SoundPool;

import telnotia.wordsearch.R;

/**
 * The board's short sounds: a click and the finished tune.
 */
public class SoundEffects {
    static SoundPool pool;
    private static int clickSound;
    private static int finishedSound;

    public static void init(Context context) {
        if (pool != null) {
            pool.release();
        }
        pool = new SoundPool.Builder().setMaxStreams(2).build();
        clickSound = pool.load(context, R.raw.click, 1);
        finishedSound = pool.load(context, R.raw.finished, 1);
    }

    public static void playClick() {
        play(clickSound);
    }

    public static void playFinished() {
        play(finishedSound);
    }

    private static void play(int sound) {
        if (pool != null) {
            pool.play(sound, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
