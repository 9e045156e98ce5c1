package telnotia.wordsearch.game;

/**
 * Turns the game's events into the hooks that the board screen and its view need; each hook does
 * nothing unless overridden. Every event that changes what the board shows reaches onChanged.
 */
public abstract class BoardListener implements GameListener {

    public void onChanged() {
    }

    public void onBoardFinished() {
    }

    public void onPlaySound() {
    }

    public void onRevealRequested() {
    }

    public void onCoinsEmpty() {
    }

    public void onRewardRequested() {
    }

    public void onMusicToggled() {
    }

    @Override
    public void onGameStarted() {
        onChanged();
    }

    @Override
    public void onGameFinished() {
        onChanged();
        onBoardFinished();
    }

    @Override
    public void onWordResolved() {
        onPlaySound();
        onChanged();
    }

    @Override
    public void onEmptyCoins() {
        onCoinsEmpty();
    }

    @Override
    public void onCoinsEmptied() {
        onChanged();
    }

    @Override
    public void onAskResolveWord() {
        onRevealRequested();
    }

    @Override
    public void onAskGetCoins() {
        onRewardRequested();
    }

    @Override
    public void onToggleMusic() {
        onMusicToggled();
        onChanged();
    }

    @Override
    public void onCoinSpent() {
        onChanged();
    }
}
