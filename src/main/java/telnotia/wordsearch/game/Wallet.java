/*
 * Player profile and balances: coins, total score, last board, music setting, hints used, last
 * music track and language, plus id, nickname and email. GameSession and MenuActivity get it from
 * WordSearchDao.getUser, change it and store it with saveUser or saveBoardProgress.
 */
package telnotia.wordsearch.game;

public class Wallet {
    private String playerId;
    private String nickname;
    private String email;
    private int coins;
    /**
     * Sum of board rewards, added by GameSession.saveProgress on each save.
     */
    private long totalScore;
    /**
     * Id of the board last saved, or of the next board once a board is first completed.
     */
    private int lastBoardId;
    private boolean musicOn;
    /**
     * Sum of hints used on completed boards.
     */
    private int hintsUsed;
    private int lastPlayedMusic;
    private String language;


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
     * Copies all ten fields one by one; the strings are shared references, not duplicated.
     */
    public void copyFrom(Wallet other) {
        this.playerId = other.playerId;
        this.nickname = other.nickname;
        this.email = other.email;
        this.coins = other.coins;
        this.hintsUsed = other.hintsUsed;
        this.totalScore = other.totalScore;
        this.lastBoardId = other.lastBoardId;
        this.musicOn = other.musicOn;
        this.lastPlayedMusic = other.lastPlayedMusic;
        this.language = other.language;

    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Pass a negative amount to spend; there is no floor, so callers check for zero first, as
     * GameSession.useHint does.
     */
    public synchronized void addCoins(int coins) {
        this.coins += coins;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCoins() {
        return coins;
    }

    public void setLastBoardId(int lastBoardId) {
        this.lastBoardId = lastBoardId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public void setLastPlayedMusic(int lastPlayedMusic) {
        this.lastPlayedMusic = lastPlayedMusic;
    }

    public long getTotalScore() {
        return totalScore;
    }

    public int getLastBoardId() {
        return lastBoardId;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public int getLastPlayedMusic() {
        return lastPlayedMusic;
    }

    public String getLanguage() {
        return language;
    }
}
