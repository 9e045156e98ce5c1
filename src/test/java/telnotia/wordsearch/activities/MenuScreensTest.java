/*
 * Robolectric tests of the menu-driven screens: the category list's options menu, the About and
 * Instructions screens, and the prompt on the main screen that asks for a store comment. Each test
 * builds the database first and drives an activity through Robolectric. It then checks the intent
 * the activity started, read with getNextStartedActivity, or the dialog it shows. The
 * comment-prompt tests mark boards as played by setting FINISHED_AT in the BOARD table, then start
 * MainActivity again to see whether the prompt comes back.
 */
package telnotia.wordsearch.activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnotia.wordsearch.TestSupport.click;
import static telnotia.wordsearch.TestSupport.optionsMenu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import telnotia.wordsearch.R;
import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.database.WordSearchDbHelper;
import telnotia.wordsearch.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TestSupport.freshProcess runs before the database helper, so every test begins from that
        // state; ensureDatabase then creates or upgrades the tables for the Robolectric
        // application.
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        WordSearchDbHelper.ensureDatabase(app);
    }

    private static Intent next(Activity activity) {
        // Robolectric hands out recorded intents one at a time, so successive calls return
        // successive started activities in start order, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts a new MainActivity and reports whether the most recent dialog is on screen; the
     * comment tests call it to see whether the prompt appears on each new start.
     */
    private boolean commentPromptShows() throws Exception {
        TestSupport.startMain();
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void theOptionsMenuOpensTheScreensAndSwitchesTheMusic() {
        // setup() drives the activity through create, start and resume, so the action bar and
        // options menu exist.
        ListCategoriesActivity screen = Robolectric.buildActivity(ListCategoriesActivity.class).setup().get();
        TextView title = (TextView) screen.getSupportActionBar().getCustomView();
        assertEquals(app.getString(R.string.cats_activity_title), title.getText().toString());

        Menu menu = optionsMenu(screen);
        // The test expects music on in a fresh database, so one toggle turns it off, stores that
        // in the user row, and relabels the item as the action to switch it back on, with the mute
        // icon.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_toggle_music));
        assertFalse(new WordSearchDao(app).getUser().isMusicOn());
        assertEquals(app.getString(R.string.menu_music_on), menu.findItem(R.id.action_toggle_music).getTitle().toString());
        assertEquals(R.drawable.speaker_menu_mute,
                shadowOf(menu.findItem(R.id.action_toggle_music).getIcon()).getCreatedFromResId());

        // Each screen item starts an explicit activity; the more-apps item starts a VIEW intent
        // instead, so only its action is checked.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.onOptionsItemSelected(menu.findItem(R.id.action_instructions));
        assertEquals(InstructionsActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.onOptionsItemSelected(menu.findItem(R.id.action_moreapps));
        assertEquals(Intent.ACTION_VIEW, next(screen).getAction());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicyAndTheDevelopersPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected date is the package's lastUpdateTime formatted through AppUtils, so the
        // text matches whatever time the package reports.
        long updated = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        String text = ((TextView) about.findViewById(R.id.txtAbout)).getText().toString();
        assertTrue(text, text.contains("Version 1.0, updated on " + AppUtils.formatDateMillis(updated)));

        about.findViewById(R.id.btn_privacy_policy).performClick();
        Intent privacy = next(about);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.url_privay_policy), privacy.getDataString());
        about.findViewById(R.id.btn_see_more_apps).performClick();
        // The second button opens a store developer page; only that path is checked, not the whole
        // address.
        assertTrue(next(about).getDataString().contains("/store/apps/developer?id="));
    }

    @Test
    public void instructionsShowTheRulesAsStyledText() {
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        String text = ((TextView) instructions.findViewById(R.id.txtInstructions)).getText().toString();
        assertTrue(text, text.startsWith("How to play"));
        // The absence of a raw bold tag shows the instructions string was rendered as styled text
        // rather than printed as markup.
        assertFalse(text, text.contains("<b>"));
    }

    @Test
    public void commentOpensTheStorePageAndNeverAsksAgain() throws Exception {
        // Marks boards 1 to 6 finished; the prompt's message is formatted with that count, 6.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID <= 6");
        MainActivity main = TestSupport.startMain().get();
        assertEquals(String.format(app.getString(R.string.msg_comment_play), 6),
                TestSupport.message(TestSupport.latestDialog()));

        // The negative button opens the store details page for this package, and the next start
        // shows no prompt.
        click(BUTTON_NEGATIVE);
        assertEquals("market://details?id=telnotia.wordsearch", next(main).getDataString());
        assertFalse(commentPromptShows());
    }

    @Test
    public void laterAsksAgainOnlyAfterADayAndAlreadyCommentedNeverAgain() throws Exception {
        // Per the test name, the positive button means later: the next start stays silent, but a
        // saved time three days back (3 × 86400000 ms) passes the one-day wait and the prompt
        // shows again.
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID <= 6");
        WordSearchDao dao = new WordSearchDao(app);
        assertTrue(commentPromptShows());
        click(BUTTON_POSITIVE);
        assertFalse(commentPromptShows());

        dao.setGooglePlayMillis(System.currentTimeMillis() - 3 * 86400000L);
        assertTrue(commentPromptShows());
        // The neutral button records that the user already commented; afterwards even a saved time
        // of zero, long past any wait, brings no prompt.
        click(BUTTON_NEUTRAL);
        dao.setGooglePlayMillis(0);
        assertFalse(commentPromptShows());
    }
}
