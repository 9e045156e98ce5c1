/*
 * Maps each comment-prompt state to the string code it is stored under. fromCode returns the
 * matching state, or null when no state matches, including a null code.
 */
package telnotia.wordsearch.comment;

public enum CommentState {

    DIDNT_COMMENT("1"),
    ALREADY_COMMENTED("2"),
    /** informou que deve avisar depois */
    REMEMBER_LATER("3");

    private String code;

    private CommentState(String code) {
        this.code = code;
    }

    public static CommentState fromCode(String code) {
        for (final CommentState state : values()) {
            if (state.getCode().equals(code)) {
                return state;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
