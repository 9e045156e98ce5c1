package telnotia.wordsearch.game;

/**
 * What GameSession tells its listeners, one method for each GameEvent.
 */
public interface GameListener {
    void onGameStarted();

    void onGameFinished();

    void onWordResolved();

    void onEmptyCoins();

    void onCoinsEmptied();

    void onAskResolveWord();

    void onAskGetCoins();

    void onToggleMusic();

    void onCoinSpent();
}
