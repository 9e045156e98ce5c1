package telnotia.wordsearch.activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnotia.wordsearch.TestSupport.click;
import static telnotia.wordsearch.TestSupport.dragWord;
import static telnotia.wordsearch.TestSupport.latestDialog;
import static telnotia.wordsearch.TestSupport.message;
import static telnotia.wordsearch.TestSupport.session;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import telnotia.wordsearch.R;
import telnotia.wordsearch.TestSupport;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.GameSession;
import telnotia.wordsearch.game.Puzzle;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.game.Word;
import telnotia.wordsearch.views.BoardView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardActivityTest {
    private Application app;
    private WordSearchDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        dao = new WordSearchDao(app);
    }

    @Test
    public void theFirstOpenWaitsForTheStartInstructionAndLaterOpensStartAtOnce() throws Exception {
        BoardActivity board = TestSupport.openBoard(app, 1).get();
        assertFalse(session(board).isRunning());
        assertEquals(app.getString(R.string.instruction_start), message(latestDialog()));

        click(BUTTON_POSITIVE);
        assertTrue(session(board).isRunning());
        assertTrue(session(TestSupport.openBoard(app, 2).get()).isRunning());
    }

    @Test
    public void draggingAlongAWordFindsItAndAnyOtherDragFindsNothing() throws Exception {
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        GameSession game = session(board);
        BoardView view = board.findViewById(R.id.boardview);
        Word word = game.getWords().get(0);

        TestSupport.drag(view, word.getEndColumn(), word.getEndRow(), word.getStartColumn(), word.getStartRow());
        assertTrue(game.getFoundWords().isEmpty());

        dragWord(view, word);
        assertTrue(word.isFound());
        assertEquals(1, game.getFoundWords().size());
    }

    @Test
    public void leavingTheBoardSavesItAndOpeningItRestoresIt() throws Exception {
        ActivityController<BoardActivity> controller = TestSupport.startBoard(app, 1);
        GameSession game = session(controller.get());
        dragWord(controller.get().findViewById(R.id.boardview), game.getWords().get(1));
        controller.pause();
        assertFalse(game.isRunning());
        controller.stop().destroy();

        Puzzle saved = dao.getBoard(1);
        assertTrue(saved.hasStartDate());
        assertEquals(100 / saved.getWords().size(), saved.getProgressPercent());
        GameSession reopened = session(TestSupport.openBoard(app, 1).get());
        assertTrue(reopened.getWords().get(1).isFound());
        assertEquals(1, reopened.getFoundWords().size());
    }

    @Test
    public void findingTheLastWordFinishesTheBoardAndNextGoesOn() throws Exception {
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        GameSession game = session(board);
        TestSupport.finishBoard(board);

        int reward = dao.getBoard(1).getDifficulty().getMultiplier();
        assertEquals(reward, game.getReward());
        assertEquals(reward, dao.getUser().getTotalScore());
        assertFalse(dao.getBoard(4).isLocked());
        assertEquals(app.getString(R.string.msg_board_finished, game.getElapsedText(), reward),
                message(latestDialog()));

        click(BUTTON_POSITIVE);
        GameSession next = session(board);
        assertEquals(2, dao.findNextBoardId(dao.getBoard(1)));
        assertEquals(dao.getBoard(2).getName(), next.getPuzzleName());
        assertTrue(next.isRunning());

        MainActivity main = TestSupport.startMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_play).getVisibility());
        main.findViewById(R.id.btn_play).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("BOARD_ID_KEY", 0));
        main.findViewById(R.id.btn_score).performClick();
        assertEquals(app.getString(R.string.msg_score, (long) reward), message(latestDialog()));
    }

    @Test
    public void finishingTheLastBoardShowsTheGameFinishedTextAndOkGoesBack() throws Exception {
        TestSupport.execute(app, "UPDATE BOARD SET FINISHED_AT = 1 WHERE ID <> 1");
        TestSupport.execute(app, "UPDATE USER_DATA SET QT_COINS = 20");
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        GameSession game = session(board);
        TestSupport.finishBoard(board);

        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.msg_game_finished, game.getElapsedText(), game.getReward()),
                message(dialog));
        assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
        click(BUTTON_NEGATIVE);
        assertTrue(board.isFinishing());
    }

    @Test
    public void tappingAWordAsksToRevealItAndSpendsACoinOnContinue() throws Exception {
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        GameSession game = session(board);
        BoardView view = board.findViewById(R.id.boardview);
        Word word = game.getWords().get(0);

        TestSupport.tapWord(view, word);
        assertEquals(app.getString(R.string.instruction_reveal), message(latestDialog()));
        click(BUTTON_NEGATIVE);
        assertFalse(game.hasHint());
        assertEquals(10, game.getCoins());

        TestSupport.tapWord(view, word);
        click(BUTTON_POSITIVE);
        assertEquals(9, game.getCoins());
        assertEquals(word.getStartColumn(), game.getHintColumn());
        assertEquals(word.getStartRow(), game.getHintRow());

        Wallet wallet = dao.getUser();
        wallet.setCoins(0);
        dao.saveUser(wallet);
        TestSupport.tapWord(view, game.getWords().get(1));
        assertEquals(app.getString(R.string.msg_empty_coins), message(latestDialog()));
    }

    @Test
    public void aDragDrawsWhileTheHintPulsesAfterNineteenFoundWords() throws Exception {
        for (int copy = 0; copy < 3; copy++) {
            TestSupport.execute(app, "INSERT INTO WORD (BOARD_ID, PX, PY, DIR, LEN)"
                    + " SELECT BOARD_ID, PX, PY, DIR, LEN FROM WORD WHERE BOARD_ID = 1 AND ID <= 5");
        }
        TestSupport.execute(app, "UPDATE WORD SET SOLVED = 1 WHERE BOARD_ID = 1 AND ID > 1");
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        GameSession game = session(board);
        BoardView view = board.findViewById(R.id.boardview);
        TestSupport.tapWord(view, game.getWords().get(0));
        click(BUTTON_POSITIVE);
        assertEquals(19, game.getFoundWords().size());

        RectF grid = (RectF) TestSupport.getField(view, "boardRect");
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, grid.left + 1, grid.top + 1);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(game.hasHint());
    }

    @Test
    public void theHeaderOffersCoinsAndTheSpeakerSwitchesTheMusic() throws Exception {
        BoardActivity board = TestSupport.startBoard(app, 1).get();
        BoardView view = board.findViewById(R.id.boardview);

        TestSupport.tapCoins(view);
        assertEquals(app.getString(R.string.instruction_reward), message(latestDialog()));
        click(BUTTON_NEGATIVE);

        TestSupport.tapSpeaker(view);
        assertFalse(session(board).isMusicOn());
        assertEquals(0, TestSupport.queryInt(app, "SELECT PLAY_MUSIC FROM USER_DATA"));
    }
}
