/*
 * Lazily creates one shared holder that decodes the clock and two coin drawables once from the
 * application's resources and hands the same Bitmap objects to every caller. The context-taking
 * getInstance must run first; until then the no-argument getInstance returns null.
 */
package telnotia.wordsearch.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import telnotia.wordsearch.R;

/**
 * Shared holder for the bitmaps drawn by the game views.
 */

public class GameBitmaps {
    private static GameBitmaps instance = null;

    public final static GameBitmaps getInstance() {
        return instance;
    }

    /**
     * Only the first call's application context is kept; later contexts are ignored.
     */
    public final static GameBitmaps getInstance(Context context) {
        if (null == instance) {
            synchronized (GameBitmaps.class) {
                if (null == instance) {
                    // Keeping the application context rather than the one passed in stops the
                    // static instance from holding on to an Activity.
                    instance = new GameBitmaps(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private final Context context;
    private Bitmap clock;
    private Bitmap coins;
    private Bitmap coinsHover;

    private GameBitmaps(Context context) {
        this.context = context;
        loadBitmaps();
    }

    private void loadBitmaps() {
        final Resources res = this.context.getResources();

        // Each drawable is decoded only here, so the getters just return the cached bitmaps;
        // passing null options uses default decoding.
        clock = BitmapFactory.decodeResource(res, R.drawable.clock, null);
        coins = BitmapFactory.decodeResource(res, R.drawable.coins, null);
        coinsHover = BitmapFactory.decodeResource(res, R.drawable.coins_hover, null);
    }

    public Bitmap getClock() {
        return clock;
    }

    public Bitmap getCoins() {
        return coins;
    }

    public Bitmap getCoinsHover() {
        return coinsHover;
    }
}
