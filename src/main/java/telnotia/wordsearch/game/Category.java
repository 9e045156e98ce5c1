package telnotia.wordsearch.game;

import android.content.Context;

import telnotia.wordsearch.R;

/**
 * Board categories in the order that WordSearchDao.getCategoryStats unlocks them. The id is the
 * value stored in BOARD.CAT; a category's boards are ordered from id * 1000 + 1.
 */
public enum Category {
    V1_FIRST(1, R.string.cat_animals),
    V1_SECOND(2, R.string.cat_fruits),
    COUNTRIES(3, R.string.cat_countries),
    V1_FOURTH(4, R.string.cat_colours),
    V1_FIFTH(5, R.string.cat_sports),
    V2_FIRST(6, R.string.cat_professions),
    V2_SECOND(7, R.string.cat_body),
    V4_FIRST(8, R.string.cat_music);

    private final int id;
    private final int titleResId;

    private Category(int id, int titleResId) {
        this.id = id;
        this.titleResId = titleResId;
    }

    /**
     * Returns null for an unknown id.
     */
    public static Category fromId(int id) {
        for (Category c : values()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getName(Context context) {
        return context.getString(titleResId);
    }

    public int getFirstOrder() {
        return id * 1000 + 1;
    }

    public int[] getImageResIds() {
        return new int[] { R.drawable.board_open };
    }

    public int[] getFinishedImageResIds() {
        return new int[] { R.drawable.board_finished };
    }
}
