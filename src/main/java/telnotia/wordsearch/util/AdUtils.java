package telnotia.wordsearch.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import telnotia.wordsearch.database.WordSearchDao;

public class AdUtils {

    /**
     * Ads are muted while the user's music setting is off.
     */
    public static void updateAdSetting(WordSearchDao dao) {
        MobileAds.setAppMuted(!dao.getUser().isMusicOn());
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
