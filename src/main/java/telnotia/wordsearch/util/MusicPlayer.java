package telnotia.wordsearch.util;

import android.content.Context;
import android.media.MediaPlayer;

import telnotia.wordsearch.R;
import telnotia.wordsearch.database.WordSearchDao;

/**
 * Background music, looped, that plays only while the user's music setting is on.
 */
public class MusicPlayer {
    private static Context context;
    static MediaPlayer player;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * Starts the music when the setting is on.
     */
    public static void play() {
        if (isMusicOn()) {
            start();
        }
    }

    /**
     * Starts or pauses the music by the setting.
     */
    public static void updatePlayback() {
        if (isMusicOn()) {
            start();
        } else {
            pause();
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static void start() {
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.music);
            if (player == null) {
                return;
            }
            player.setLooping(true);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    private static boolean isMusicOn() {
        return context != null && new WordSearchDao(context).getUser().isMusicOn();
    }
}
