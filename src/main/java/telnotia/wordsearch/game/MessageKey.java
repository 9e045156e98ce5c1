/*
 * Named message keys; each carries a string equal to its constant's name, so getKey gives the same
 * text as name().
 */
package telnotia.wordsearch.game;

public enum  MessageKey {
    COMMENT_GOOGLE_PLAY("COMMENT_GOOGLE_PLAY"),
    COMMENT_GOOGLE_PLAY_MILLIS("COMMENT_GOOGLE_PLAY_MILLIS"),
    INSTRUCTION_HELP("INSTRUCTION_HELP"),
    INSTRUCTION_REWARD("INSTRUCTION_REWARD"),
    INSTRUCTION_START("INSTRUCTION_START");
    private final String key;
    private MessageKey(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
