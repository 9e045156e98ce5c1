package telnotia.wordsearch.game;

/**
 * User record read and saved through WordSearchDao; callers change the returned instance and must
 * save it back for the change to persist.
 */
public class Wallet {
    private String playerId;
    private String nickname;
    private String avatarUrl;
    private int coins;
    private long totalScore;
    private int bonusCoins;
    private boolean musicOn;
    private int hintsUsed;
    private int rewardPoints;
    private String theme;


    public String getPlayerId() {
        return playerId;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setTotalScore(long totalScore) {
        this.totalScore = totalScore;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Copies every field, coins and hintsUsed included; a field added to the class must be added
     * here too.
     */
    public void copyFrom(Wallet other) {
        this.playerId = other.playerId;
        this.nickname = other.nickname;
        this.avatarUrl = other.avatarUrl;
        this.coins = other.coins;
        this.hintsUsed = other.hintsUsed;
        this.totalScore = other.totalScore;
        this.bonusCoins = other.bonusCoins;
        this.musicOn = other.musicOn;
        this.rewardPoints = other.rewardPoints;
        this.theme = other.theme;

    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Accepts negative amounts (GameSession spends with -1); no lower bound is applied here.
     */
    public synchronized void addCoins(int coins) {
        this.coins += coins;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getCoins() {
        return coins;
    }

    public void setBonusCoins(int bonusCoins) {
        this.bonusCoins = bonusCoins;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public long getTotalScore() {
        return totalScore;
    }

    public int getBonusCoins() {
        return bonusCoins;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public String getTheme() {
        return theme;
    }
}
