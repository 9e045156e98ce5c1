/*
 * Events that GameSession.notifyListeners turns into GameListener callbacks, one callback per
 * event.
 */
package telnotia.wordsearch.game;

public enum GameEvent {
    STARTED, FINISHED, WORD_RESOLVED, SPEND_COIN, EMPTY_COINS, EMPTED_COINS, ASK_RESOLVE_WORD, ASK_GET_COINS, TOGGLE_MUSIC
}
