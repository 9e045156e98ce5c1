package telnotia.wordsearch.util;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.Wallet;

/**
 * Adds a rewarded video's coins to the user's wallet. The music pauses while the video plays;
 * with loadNext, the next video is loaded when one closes.
 */
public class RewardListener implements RewardedVideoAdListener {
    private final Activity activity;
    private final RewardedVideoAd rewardedAd;
    private final boolean loadNext;

    public RewardListener(Activity activity, RewardedVideoAd rewardedAd, boolean loadNext) {
        this.activity = activity;
        this.rewardedAd = rewardedAd;
        this.loadNext = loadNext;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        MusicPlayer.pause();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        WordSearchDao dao = new WordSearchDao(activity);
        Wallet wallet = dao.getUser();
        wallet.addCoins(reward.getAmount());
        dao.saveUser(wallet);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        MusicPlayer.updatePlayback();
        if (loadNext) {
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", AdUtils.buildAdRequest());
        }
    }
}
