package telnotia.wordsearch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import telnotia.wordsearch.R;
import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.database.WordSearchDbHelper;
import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.GameSession;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryAndBoardListsTest {
    private Application app;
    private WordSearchDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        WordSearchDbHelper.ensureDatabase(app);
        dao = new WordSearchDao(app);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chooseListsEveryCategoryAndOpensOnlyTheUnlockedOnes() {
        ListCategoriesActivity screen = Robolectric.buildActivity(ListCategoriesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.cats_list);
        assertEquals(Category.values().length, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(app.getString(Category.values()[i].getTitleResId()), text(row, R.id.txt_title));
            assertEquals(app.getString(R.string.diff_card_subtitle_initial, 4, 0), text(row, R.id.txt_subtitle));
            assertEquals(i < 4 ? R.drawable.board_open : R.drawable.padlock, image(row));
        }

        list.getChildAt(4).performClick();
        assertEquals(app.getString(R.string.msg_locked), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListBoardsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Category.V1_FIRST, opened.getSerializableExtra("CATEGORY_KEY"));
    }

    @Test
    public void theBoardListShowsEachBoardsStatusOpensOnlyTheUnlockedAndShowsProgress() throws Exception {
        Intent intent = new Intent(app, ListBoardsActivity.class).putExtra("CATEGORY_KEY", Category.V1_FIRST);
        ActivityController<ListBoardsActivity> controller = Robolectric.buildActivity(ListBoardsActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.boards_list);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            String difficulty = app.getString(dao.getBoard(i + 1).getDifficulty().getLabelRes());
            assertEquals((i + 1) + " - " + difficulty, text(row, R.id.txt_title));
            assertEquals(app.getString(i < 3 ? R.string.available : R.string.locked), text(row, R.id.txt_subtitle));
            assertEquals(i < 3 ? R.drawable.board_open : R.drawable.padlock, image(row));
        }

        list.getChildAt(3).performClick();
        assertEquals(app.getString(R.string.msg_locked), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        assertEquals(1, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("BOARD_ID_KEY", 0));

        controller.pause().stop();
        ActivityController<BoardActivity> board = TestSupport.startBoard(app, 1);
        GameSession game = TestSupport.session(board.get());
        TestSupport.dragWord(board.get().findViewById(R.id.boardview), game.getWords().get(0));
        board.pause().stop().destroy();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String subtitle = text(list.getChildAt(0), R.id.txt_subtitle);
        assertTrue(subtitle, subtitle.startsWith(game.getProgressPercent() + "% - "));
    }
}
