/*
 * Runs one word search board: it loads a puzzle by id from the DAO, wraps it in a GameSession that
 * reports events through a BoardListener, and hands that session to the BoardView. Coins live in
 * the stored Wallet, and this class adds one when an interstitial stays open over four seconds, or
 * when the bottom banner was opened and the user returns after three seconds or more. When a board
 * finishes, a dialog offers OK (an interstitial if allowed, then finish) or Next (an interstitial
 * if allowed, then the next board). The interstitial's close handler continues that flow, and
 * onResume reads the flags it leaves behind.
 */
package telnotia.wordsearch.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.base.BaseActivity;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.BoardListener;
import telnotia.wordsearch.game.GameSession;
import telnotia.wordsearch.game.MessageKey;
import telnotia.wordsearch.game.Puzzle;
import telnotia.wordsearch.game.Wallet;
import telnotia.wordsearch.util.AdUtils;
import telnotia.wordsearch.util.Analytics;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.MusicPlayer;
import telnotia.wordsearch.util.RewardListener;
import telnotia.wordsearch.util.SoundEffects;
import telnotia.wordsearch.views.BoardView;

public class BoardActivity extends BaseActivity {

    private Puzzle puzzle;
    private GameSession presenter;
    private BoardView boardView;
    private AdView bottomAdView;
    /**
     * Set when the bottom banner opens; onResume clears it and decides whether to pay a coin.
     */
    private boolean adClicked;
    /**
     * Time of the last onPause in millis. It stays 0 until the first pause, and onResume then
     * skips the too-fast check.
     */
    private long pausedAt;
    /**
     * Set only when the OK button shows an interstitial; the next onResume then finishes the
     * activity instead of continuing play.
     */
    private boolean finishOnResume;
    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;
    /**
     * Becomes true once a rewarded ad load is requested and is not reset in this class, so
     * maybeLoadAds requests the rewarded ad at most once per activity.
     */
    private boolean rewardLoaded;
    /**
     * True once the first interstitial load is requested here; later reloads come from onAdClosed
     * directly.
     */
    private boolean interstitialLoaded;
    /**
     * Filled by showBoardFinished; 0 means there is no next board.
     */
    private int nextBoardId;
    private WordSearchDao gameData;
    private boolean ownsRewardAd = true;

    /**
     * The interstitial is created before the rewarded ad, and maybeLoadAds(false) runs last so
     * both objects exist when its null checks run.
     */
    private void setupAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // onAdClosed() grants a coin only if more than 4000 ms passed since onAdOpened() set
        // timeIn. It then requests a new interstitial and, unless OK showed the ad and the
        // activity finishes on resume, calls loadNextBoard.
        AdListener adListener = new AdListener() {
            private long timeIn = 0;

            @Override
            public void onAdOpened() {
                MusicPlayer.pause();
                timeIn = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed() {
                // For example, opened at t and closed at t+4500 ms gives 4500 > 4000 and a coin;
                // closed at exactly t+4000 gives none.
                if (System.currentTimeMillis() - timeIn > 4000) {
                    grantCoin();
                }

                // A fresh interstitial is requested right away for the next finish dialog;
                // interstitialLoaded stays true, so maybeLoadAds does not request one again.
                interstitialAd.loadAd(AdUtils.buildAdRequest());
                MusicPlayer.updatePlayback();
                if (!finishOnResume) {
                    loadNextBoard();
                }
            }
        };
        interstitialAd.setAdListener(adListener);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        rewardedAd.setRewardedVideoAdListener(new RewardListener(this, rewardedAd, true));

        maybeLoadAds(false);
    }

    /**
     * Replaces puzzle and presenter together, so every listener callback and the view refer to the
     * new board.
     */
    private void loadBoard(int boardId) {
        puzzle = gameData.getBoard(boardId);

        presenter = new GameSession(puzzle, this);
        // Each callback maps a session event to a dialog, a sound or a setting change in this
        // activity.
        presenter.addListener(new BoardListener() {
            @Override
            public void onBoardFinished() {
                showBoardFinished();
            }

            @Override
            public void onPlaySound() {
                playClickSound();
            }

            @Override
            public void onRevealRequested() {
                showRevealInstruction();
            }

            @Override
            public void onCoinsEmpty() {
                showEmptyCoinsDialog();
            }

            @Override
            public void onRewardRequested() {
                AppUtils.showInstructionDialog(BoardActivity.this,
                        R.string.instruction_reward, MessageKey.INSTRUCTION_REWARD,
                        new Runnable() {
                            public void run() {
                                showRewardVideo();
                            }

                        }, null);
            }

            @Override
            public void onMusicToggled() {
                // Reads, flips and saves the wallet flag, then refreshes playback and the ad
                // setting after the save.
                Wallet wallet = gameData.getUser();
                wallet.setMusicOn(!wallet.isMusicOn());
                gameData.saveUser(wallet);
                MusicPlayer.updatePlayback();
                AdUtils.updateAdSetting(gameData);
            }
        });

        boardView.setModel(presenter);
    }

    /**
     * Each ad is requested at most once through here, guarded by its loaded flag. The rewarded ad
     * needs force or fewer than 10 coins: with 9 coins it loads, with 10 only when forced. The
     * interstitial ignores force and needs at least 2 finished boards and fewer than 20 coins: 3
     * boards and 15 coins loads, 3 boards and 20 coins does not.
     */
    private void maybeLoadAds(boolean force) {
        if (rewardedAd != null) {
            // reward ad
            if (!rewardLoaded && (force || gameData.getUser().getCoins() < 10)) {
                rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                        AdUtils.buildAdRequest());
                rewardLoaded = true;
            }
        }

        if (interstitialAd != null) {
            if (!interstitialLoaded && gameData.countFinishedBoards() >= 2 &&
                    gameData.getUser().getCoins() < 20) {
                interstitialAd.loadAd(AdUtils.buildAdRequest());
                interstitialLoaded = true;
            }
        }
    }

    /**
     * Read-modify-write on the stored wallet; each call adds exactly one coin.
     */
    private void grantCoin() {
        Wallet wallet = gameData.getUser();
        wallet.addCoins(1);
        gameData.saveUser(wallet);
    }

    /**
     * From the Next button this needs at least 2 finished boards and under 25 coins; from the OK
     * button, at least 4 and under 15.
     */
    private boolean canShowAd(boolean fromNextButton) {
        if (interstitialAd == null) return false;

        // interstitialLoaded only records that a load was requested, so isLoaded is checked below
        // as well.
        if (!interstitialLoaded) {
            return false;
        }

        // For example, with 3 finished boards and 20 coins, Next passes (3 >= 2, 20 < 25) but OK
        // fails (3 < 4).
        if (gameData.countFinishedBoards() < (fromNextButton ? 2 : 4)) return false;

        if (gameData.getUser().getCoins() >= (fromNextButton ? 25 : 15)) return false;

        if (!interstitialAd.isLoaded()) {
            // can't be displayed
            return false;
        }

        return true;
    }

    private void playClickSound() {
        SoundEffects.playClick();
    }

    private void showEmptyCoinsDialog() {
        AppUtils.showConfirm(this, R.string.title_empty_coins,
                R.string.msg_empty_coins,
                new Runnable() {
                    public void run() {
                        showRewardVideo();
                    }
                }, null);

    }

    /**
     * Shows the video only when a request was made and the ad has arrived. Otherwise it forces a
     * load and tells the user to wait; forcing only adds a request if none was made yet, since
     * maybeLoadAds skips once rewardLoaded is true.
     */
    private void showRewardVideo() {
        if (rewardLoaded && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            maybeLoadAds(true);
            AppUtils.showMessage(BoardActivity.this, R.string.wait, R.string.msg_video_not_loaded, true);
        }
    }

    /**
     * OK uses the hint and re-runs maybeLoadAds, whose coin thresholds may now be met; Cancel
     * clears the pending hint.
     */
    private void showRevealInstruction() {
        Runnable onOk = new Runnable() {
            public void run() {
                presenter.useHint();
                maybeLoadAds(false);
            }
        };

        Runnable onCancel = new Runnable() {
            public void run() {
                presenter.clearHint();
            }
        };

        AppUtils.showInstructionDialog(this, R.string.instruction_reveal, MessageKey.INSTRUCTION_HELP,
                onOk, onCancel);
    }

    /**
     * The sound plays on the calling thread, while the dialog is built and shown on the UI thread.
     */
    private void showBoardFinished() {
        SoundEffects.playFinished();

        runOnUiThread(new Runnable() {
            public void run() {
                // A result of 0 means there is no next board: the game end is logged, the final
                // message is chosen and the Next button is left out.
                nextBoardId = gameData.findNextBoardId(puzzle);
                if (nextBoardId == 0) {
                    Analytics.logGameEnd(BoardActivity.this);
                }

                String title = getString(R.string.title_game_finished);
                String message = getString(nextBoardId == 0 ? R.string.msg_game_finished :
                                R.string.msg_board_finished,
                        presenter.getElapsedText(),
                        presenter.getReward());

                AlertDialog dialog = new AlertDialog.Builder(BoardActivity.this).create();
                // Not cancelable, so the user must leave through OK or Next.
                dialog.setCancelable(false);
                dialog.setTitle(title);
                dialog.setMessage(message);

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (canShowAd(false)) {
                                    // Set before show, so onAdClosed skips loadNextBoard and the
                                    // following onResume finishes the activity.
                                    finishOnResume = true;
                                    interstitialAd.show();
                                } else {
                                    finishWithResult();
                                }
                            }
                        });

                if (nextBoardId > 0) {
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.next),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (canShowAd(true)) {
                                        // finishOnResume stays false here, so onAdClosed loads the
                                        // next board after the ad closes.
                                        interstitialAd.show();
                                    } else {
                                        loadNextBoard();
                                    }
                                }
                            });
                }

                dialog.show();

                // have to do this AFTER showing the dialog
                TextView messageTextView = dialog.findViewById(android.R.id.message);
                messageTextView.setTextSize(15.0F);
            }
        });
    }

    private void finishWithResult() {
        // Reports RESULT_OK to the activity that started this one.
        setResult(RESULT_OK);
        finish();
    }

    private void loadNextBoard() {
        // Uses the id stored in nextBoardId by showBoardFinished, then starts play right away,
        // without the start instruction.
        loadBoard(nextBoardId);
        presenter.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DAO must exist before loadBoard, which reads the puzzle through it.
        gameData = new WordSearchDao(this);
        setContentView(R.layout.activity_board);

        boardView = findViewById(R.id.boardview);
        bottomAdView = findViewById(R.id.bottomAdView);

        finishOnResume = false;

        // The starting intent must carry extras with BOARD_ID_KEY.
        loadBoard(getIntent().getExtras().getInt("BOARD_ID_KEY"));

        bottomAdView.loadAd(AdUtils.buildAdRequest());

        // verify if an ad was clicked
        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Opening counts as a click; the coin is decided in onResume, once the time spent
                // away is known.
                adClicked = true;
            }
        });

        setupAds();
    }

    @Override
    protected void onDestroy() {
        if (ownsRewardAd) {
            if (rewardedAd != null) {
                rewardedAd.destroy(this);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        presenter.pause(true);
        // onResume compares this time with the moment the user comes back.
        pausedAt = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This path returns before the banner coin check and before the session restarts.
        if (finishOnResume) {
            finishWithResult();
            return;
        }

        // check if an ad was clicked
        if (adClicked) {
            adClicked = false;

            // For example, paused at t and resumed at t+2000 gives 2000 < 3000, so a toast and no
            // coin; t+5000 grants a coin. A pausedAt of 0 also grants.
            if (pausedAt != 0 && System.currentTimeMillis() - pausedAt < 3000) {
                AppUtils.showToastResource(BoardActivity.this, R.string.msg_adclick_too_fast, Toast.LENGTH_SHORT);
            } else {
                grantCoin();
            }
        }

        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }

        // With cancellable false the only button is Continue; once the start flag is stored,
        // presenter.start runs straight away on every resume.
        AppUtils.showInstructionDialogOptional(this, R.string.instruction_start,
                MessageKey.INSTRUCTION_START,
                new Runnable() {
                    @Override
                    public void run() {
                        presenter.start();
                    }

                }, null, false);
    }

}
