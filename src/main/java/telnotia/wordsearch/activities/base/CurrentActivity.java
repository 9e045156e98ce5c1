/*
 * Keeps the most recently resumed activity in a static field; clearing compares by reference, so a
 * late pause or destroy of an older activity keeps the newer registration.
 */
package telnotia.wordsearch.activities.base;

import android.app.Activity;

public class CurrentActivity {
    private static Activity current;

    public static void setCurrentActivity(Activity current){
        CurrentActivity.current = current;
    }

    public static void clearIfPaused(Activity paused){
        if (CurrentActivity.current == paused){
            CurrentActivity.current = null;
        }
    }

    public static void clearIfDestroyed(Activity destroyed) {
        if (CurrentActivity.current == destroyed) {
            CurrentActivity.current = null;
        }
    }
}
