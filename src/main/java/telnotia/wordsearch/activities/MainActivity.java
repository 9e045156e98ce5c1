/*
 * Runs the home screen. On create it sets up fonts, music, sound effects and ads, then queues four
 * startup tasks: database check, button setup, music start and an optional review prompt. Each
 * task ends by calling runNextAction, which pops the next task onto the UI thread, so the chain
 * only advances once the previous step finishes, including the background database thread or a
 * dialog button. The first onStart starts the chain. Menu buttons open other activities or show
 * the score, and the speaker toggles and saves the music setting.
 */
package telnotia.wordsearch.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.Date;
import java.util.LinkedList;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.base.BaseActivity;
import telnotia.wordsearch.comment.CommentState;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.database.WordSearchDbHelper;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.util.AdUtils;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.MusicPlayer;
import telnotia.wordsearch.util.SoundEffects;

public class MainActivity extends BaseActivity {

    /**
     * The startup queue is filled once by queueStartupTasks and drained front-first by
     * runNextAction; once empty, startup is done, which onResume checks.
     */
    private LinkedList<Runnable> pendingActions = new LinkedList<>();

    /**
     * Set on the first onStart so the startup chain is launched only once per activity instance.
     */
    private boolean started = false;
    /**
     * Set on the first pause and never cleared; onResume uses it to skip the refresh on the
     * initial resume.
     */
    private boolean paused = false;

    /**
     * DAO for the user record, finished boards and review-prompt state; it is created before the
     * layout so every later step can use it.
     */
    private WordSearchDao progress;

    private ImageView speakerImage;
    private TextView welcomeText;
    private Button playButton, chooseButton, instructionsButton, scoreButton, aboutButton;
    private TextView developedByText;

    /**
     * Order matters: the database must be ready before updateButtons and the prompt query it. The
     * prompt comes last since it may wait on the user.
     */
    private void queueStartupTasks() {
        pendingActions.add(() -> initDatabase());
        pendingActions.add(() -> updateButtons());
        pendingActions.add(() -> initSound());
        pendingActions.add(() -> maybeAskForComment());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new WordSearchDao(this);
        setContentView(R.layout.activity_main);

        speakerImage = findViewById(R.id.img_speaker);
        welcomeText = findViewById(R.id.txwelcome);
        playButton = findViewById(R.id.btn_play);
        chooseButton = findViewById(R.id.btn_choose);
        instructionsButton = findViewById(R.id.btn_instructions);
        scoreButton = findViewById(R.id.btn_score);
        aboutButton = findViewById(R.id.btn_about);
        developedByText = findViewById(R.id.tx_developed_by);

        applyDefaultFont(welcomeText);
        applySolidFont(playButton, chooseButton, instructionsButton, scoreButton, aboutButton, developedByText);

        MusicPlayer.init(getApplicationContext());
        SoundEffects.init(getApplicationContext());

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        MobileAds.setAppVolume(0.90f);

        // The ad setting is derived from stored state at launch; speakerClicked repeats this after
        // the music flag changes.
        AdUtils.updateAdSetting(progress);

        queueStartupTasks();
    }

    private void initDatabase() {
        // Not cancelable, so the screen stays blocked while the database is being prepared.
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.msg_wait), getString(R.string.msg_db_init));
        progressDialog.setCancelable(false);

        // The work runs off the UI thread. runNextAction is only reached on success, so a failure
        // stops all remaining startup tasks.
        new Thread() {
            public void run() {
                try {
                    WordSearchDbHelper.ensureDatabase(MainActivity.this);
                    // A failure while reading the user also takes the error path below.
                    progress.getUser();

                } catch (Exception e) {
                    // An exception without a message is logged as the text null.
                    Log.e("InitDatabase", e.getMessage() == null ? "null" : e.getMessage());
                    showToast(getString(R.string.msg_db_init_error), Toast.LENGTH_LONG);
                    try {
                        // Pauses three seconds after the error toast is queued before finishing
                        // the activity.
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) { }
                    finish();
                    return;
                } finally {
                    // Runs on both paths, including just before the early return on failure.
                    progressDialog.dismiss();
                }
                runNextAction();
            }
        }.start();
    }

    /**
     * Also called from onResume after startup; there runNextAction finds the queue empty and does
     * nothing.
     */
    private void updateButtons() {
        // show/hide the buttons and set their labels
        if (progress.getUser().getLastBoardId() == 0) {
            playButton.setVisibility(View.GONE);
            chooseButton.setText(R.string.btn_play);
        } else {
            playButton.setVisibility(View.VISIBLE);
            chooseButton.setText(R.string.btn_choose);
        }

        // The score button appears only once the total score is above zero.
        if (progress.getUser().getTotalScore() > 0)
            scoreButton.setVisibility(View.VISIBLE);
        else
            scoreButton.setVisibility(View.GONE);

        runNextAction();
    }

    private void initSound() {
        MusicPlayer.play();
        updateSpeakerIcon();

        runNextAction();
    }

    private void showScore() {
        long score = progress.getUser().getTotalScore();
        // A zero score selects the no-score text; the score is passed as the format argument
        // either way.
        String message = getString(score == 0 ? R.string.msg_no_score : R.string.msg_score, score);
        AppUtils.showMessageText(this, getString(R.string.btn_score), message, true);
    }

    private void openBoard() {
        // The last board id is opened, and 0 maps to board 1.
        int boardId = progress.getUser().getLastBoardId();

        if (boardId == 0)
            boardId = 1; // default to board 1

        Intent boardIntent = new Intent(this, BoardActivity.class);
        boardIntent.putExtra("BOARD_ID_KEY", boardId);

        startActivity(boardIntent);
    }

    private void openCategories() {
        startActivity(new Intent(this, ListCategoriesActivity.class));
    }

    private void openInstructions() {
        startActivity(new Intent(this, InstructionsActivity.class));
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Asks for a review only after more than five finished boards (six or more). It also requires
     * that the user hasn't commented, or chose later and AppUtils.daysBetween reports more than
     * one day since that choice; other states skip it. The chain resumes exactly once, from a
     * button or from the end.
     */
    private void maybeAskForComment() {
        boolean awaitingAction = false;

        int boardsCompleted = progress.countFinishedBoards();
        if (boardsCompleted > 5) {
            // check if we best ask to comment
            CommentState state = progress.getCommentState();
            long lastReminded = progress.getGooglePlayMillis();
            Date now = new Date();

            if (state == CommentState.DIDNT_COMMENT ||
                    (state == CommentState.REMEMBER_LATER && AppUtils.daysBetween(new Date(lastReminded), now) > 1)) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCancelable(false);

                dialog.setTitle(R.string.title_comment_play);
                dialog.setMessage(String.format(getString(R.string.msg_comment_play), boardsCompleted));

                // Opens the store page for this package and records that a comment was made, so
                // neither prompt condition matches again.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_comment), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.openStorePage(MainActivity.this, "telnotia.wordsearch");
                        progress.saveCommentState(CommentState.ALREADY_COMMENTED);
                        runNextAction();
                    }
                });

                // Stores the same state as commenting, without opening the store page.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.btn_already_commented), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        progress.saveCommentState(CommentState.ALREADY_COMMENTED);
                        runNextAction();
                    }
                });

                // Stores the current time, which the day check above measures from on later
                // launches.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_remember_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        progress.saveCommentState(CommentState.REMEMBER_LATER);
                        progress.setGooglePlayMillis(new Date().getTime());
                        runNextAction();
                    }
                });

                dialog.show();

                // The message view is looked up after show(), when the dialog's views exist, to
                // shrink its text.
                TextView view = dialog.findViewById(android.R.id.message);
                view.setTextSize(15.0f);

                awaitingAction = true;
            }
        }

        // When no dialog was shown the chain continues here; otherwise a button handler continues
        // it.
        if (!awaitingAction)
            runNextAction();
    }

    private void updateSpeakerIcon() {
        speakerImage.setImageResource(progress.getUser().isMusicOn() ? R.drawable.speaker : R.drawable.speaker_mute);
    }

    /**
     * The head task is removed before it runs. From the UI thread runOnUiThread runs it at once,
     * so the synchronous tasks nest; from the database thread it is posted instead.
     */
    protected void runNextAction() {
        if (!pendingActions.isEmpty())
            runOnUiThread(pendingActions.removeFirst());
    }

    /**
     * Posted to the UI thread because the database thread also calls this.
     */
    public void showToast(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, message, duration).show();
            }
        });
    }

    /**
     * Ids that match no case do nothing.
     */
    public void buttonClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                openBoard();
                break;
            case R.id.btn_choose:
                openCategories();
                break;
            case R.id.btn_instructions:
                openInstructions();
                break;
            case R.id.btn_score:
                showScore();
                break;
            case R.id.btn_about:
                openAbout();
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Music stops with this activity, which started it in initSound.
        MusicPlayer.stop();
    }

    protected void onPause() {
        super.onPause();
        paused = true;
    }

    protected void onResume() {
        super.onResume();
        // After the first pause, every resume once the startup tasks have run refreshes the
        // buttons, since the last board or score may have changed in another activity.
        if (paused && pendingActions.isEmpty()) {
            // reset the buttons
            updateButtons();
        }
    }

    /**
     * The first start begins the chain queued in onCreate; later starts only refresh the speaker
     * icon from the stored music flag.
     */
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            runNextAction();
        } else {
            updateSpeakerIcon();
        }
    }

    /**
     * Toggles the stored music flag. It is saved before playback and ads are refreshed, so the DAO
     * handed to AdUtils.updateAdSetting already holds the new value.
     */
    public void speakerClicked(View view) {
        Wallet wallet = progress.getUser();
        wallet.setMusicOn(!wallet.isMusicOn());

        progress.saveUser(wallet);

        MusicPlayer.updatePlayback();
        updateSpeakerIcon();

        AdUtils.updateAdSetting(progress);
    }

}
