/*
 * AppCompat counterpart of BaseActivity for screens with an action bar and an options menu. It
 * joins the same static music count through BaseActivity.acquireMusic and releaseMusic. It reads
 * and saves the Wallet that holds the music setting through a WordSearchDao made in onCreate. The
 * menu opens the about or instructions screen or the developer page, or toggles music, which saves
 * the setting and refreshes playback, the menu icon and the ad setting. Font helpers resolve view
 * ids and apply a font, and setActionBarTitle swaps the title for a custom layout.
 */
package telnotia.wordsearch.activities.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.AboutActivity;
import telnotia.wordsearch.activities.InstructionsActivity;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.util.AdUtils;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.MusicPlayer;

public class MenuActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu runs; updateMusicIcon does nothing while it is null.
     */
    private MenuItem musicItem;
    /**
     * Created in onCreate, so subclasses may use it only after calling super.onCreate.
     */
    protected WordSearchDao settings;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_in, R.anim.slide_exit_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new WordSearchDao(this);
        overridePendingTransition(R.anim.slide_enter_in, R.anim.slide_enter_out);
    }

    /**
     * In a Greek locale the typeface is left alone and the text grows by 1.2 on each call: 20px
     * becomes 24px, and a second call gives 28.8px. getTextSize returns pixels, hence
     * COMPLEX_UNIT_PX, so the value is not read as sp.
     */
    protected void applyTypefaceToViews(Typeface typeface, View... views) {
        boolean isGreek = AppUtils.isGreekLocale();
        for (View view : views) {
            if (view instanceof Button) {
                Button b = (Button) view;
                if (isGreek) {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize() * 1.2f);
                } else {
                    b.setTypeface(typeface);
                }
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (isGreek) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 1.2f);
                } else {
                    tv.setTypeface(typeface);
                }
            }
        }
    }

    protected Typeface getSolidTypeface() {
        return Typeface.createFromAsset(getAssets(), "fonts/KGHAPPYSolid.ttf");
    }

    protected void applySolidFontToIds(int... ids) {
        applyTypefaceToIds(getSolidTypeface(), ids);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        musicItem = menu.findItem(R.id.action_toggle_music);
        // Sets the icon from the saved setting as soon as the item exists.
        updateMusicIcon();
        return true;
    }

    private void updateMusicIcon() {
        if (musicItem != null) {
            // With music on, the title offers turning it off and the speaker icon shows; with
            // music off, the mute icon shows.
            if (settings.getUser().isMusicOn()) {
                musicItem.setTitle(R.string.menu_music_off);
                musicItem.setIcon(R.drawable.speaker_menu);
            } else {
                musicItem.setTitle(R.string.menu_music_on);
                musicItem.setIcon(R.drawable.speaker_menu_mute);
            }
        }
    }

    /**
     * The flipped setting is saved before MusicPlayer.updatePlayback and AdUtils.updateAdSetting
     * run, and updateMusicIcon calls settings.getUser() again to pick the icon.
     */
    private void toggleMusic() {
        Wallet user = settings.getUser();
        user.setMusicOn(!user.isMusicOn());
        settings.saveUser(user);
        MusicPlayer.updatePlayback();
        updateMusicIcon();
        AdUtils.updateAdSetting(settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_about) {
            openAbout();
            return true;
        } else if (itemId == R.id.action_instructions) {
            openInstructions();
            return true;
        } else if (itemId == R.id.action_moreapps) {
            AppUtils.openDeveloperPage(this, "Example Studio");
            return true;

        } else if (itemId == R.id.action_toggle_music) {
            toggleMusic();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openInstructions() {
        startActivity(new Intent(this, InstructionsActivity.class));
    }

    /**
     * findViewById gives null for ids missing from the layout; applyTypefaceToViews skips those
     * nulls because instanceof is false for null.
     */
    protected void applyTypefaceToIds(Typeface typeface, int[] ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = findViewById(ids[i]);
        }
        applyTypefaceToViews(typeface, views);
    }

    /**
     * getSupportActionBar must be non-null, which needs a theme with an action bar; the view is
     * inflated without a parent and the font is loaded from assets on each call.
     */
    protected void setActionBarTitle(String title) {

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.custom_action_bar, null);


        Typeface headingFont = Typeface.createFromAsset(getAssets(), "fonts/KGHAPPYSolid.ttf");

        TextView titleView = customActionBarView.findViewById(R.id.title);
        titleView.setTypeface(headingFont);
        titleView.setText(title);
        getSupportActionBar().setCustomView(customActionBarView);

    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseActivity.acquireMusic();
        // Refreshes the icon on every start, so a change made on another screen shows when this
        // one returns.
        updateMusicIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the acquire in onStart; when the last started screen stops, the music pauses.
        BaseActivity.releaseMusic();
    }

    protected void setActionBarTitleRes(int resId) {
        setActionBarTitle(getString(resId));
    }
}
