/*
 * Gives plain activities shared music control, current-activity tracking, slide transitions and
 * font helpers. acquireMusic and releaseMusic keep one static count of started screens, which
 * MenuActivity also uses, so music pauses only when the last screen stops. Playback is refreshed
 * when a screen starts at a zero count after the first launch. onResume registers the activity
 * with CurrentActivity, and onPause and onDestroy clear it only if it is still the registered one.
 * Font helpers load a font asset and pass it to applyTypeface.
 */
package telnotia.wordsearch.activities.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import telnotia.wordsearch.R;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.MusicPlayer;

public class BaseActivity extends Activity {
    /**
     * Stays true until the first acquireMusic call at a zero count, so the very first screen start
     * skips MusicPlayer.updatePlayback.
     */
    private static boolean firstLaunch = true;
    /**
     * Started screens not yet stopped; static, so every BaseActivity and MenuActivity instance
     * shares it.
     */
    private static int visibleCount;

    /**
     * Example: at count 0 with firstLaunch already false, as when the app comes back from the
     * background, updatePlayback runs and the count becomes 1; a second screen starting at count 1
     * only increments it.
     */
    public static void acquireMusic() {
        if (visibleCount == 0) {
            if (firstLaunch) {
                firstLaunch = false;
            } else {
                MusicPlayer.updatePlayback();
            }
        }
        visibleCount++;
    }

    /**
     * The count never drops below zero, and pause runs whenever the count is zero after the step,
     * including a release with no matching acquire.
     */
    public static void releaseMusic() {
        if (visibleCount > 0) {
            visibleCount--;
        }
        if (visibleCount == 0) {
            MusicPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
    }

    @Override
    protected void onDestroy() {
        CurrentActivity.clearIfDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        CurrentActivity.clearIfPaused(this);
        overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
        super.onPause();
    }

    /**
     * In a Greek locale the given typeface is ignored and the default family is set in bold; views
     * that are not TextViews, and null entries, match neither branch and are skipped.
     */
    protected void applyTypeface(Typeface typeface, View[] views) {
        boolean isGreek = AppUtils.isGreekLocale();
        for (View view : views) {
            if (view instanceof Button) {
                Button b = (Button) view;
                if (isGreek) {
                    b.setTypeface(null, Typeface.BOLD);
                } else {
                    b.setTypeface(typeface);
                }
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (isGreek) {
                    tv.setTypeface(null, Typeface.BOLD);
                } else {
                    tv.setTypeface(typeface);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentActivity.setCurrentActivity(this);
    }

    protected Typeface getSolidTypeface() {
        // A new Typeface is created from the asset on every call.
        return Typeface.createFromAsset(getAssets(), "fonts/KGHAPPYSolid.ttf");
    }

    protected void applyDefaultFont(View... views) {
        applyTypeface(getDefaultTypeface(), views);
    }

    protected Typeface getDefaultTypeface() {
        return Typeface.createFromAsset(getAssets(), "fonts/KGHAPPY.ttf");
    }

    protected void applySolidFont(View... views) {
        applyTypeface(getSolidTypeface(), views);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with releaseMusic in onStop so the shared count follows started screens.
        acquireMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseMusic();
    }
}
