/*
 * Holds one category's board counts and lock flag, as filled by getCategoryStats. isComplete
 * compares the two counts, so a category with no boards reports complete.
 */
package telnotia.wordsearch.model;

import telnotia.wordsearch.game.Category;

public class CategoryStats {

    private Category category;

    /**
     * Set by the caller; nothing in this class derives it from the counts.
     */
    private boolean locked;

    /** Quantidade total de tabuleiros da categoria */
    private int total;

    /** Quantidade de tabuleiros concluídos da categoria */
    private int finished;

    public Category getCategory() {
        return category;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getTotal() {
        return total;
    }

    public int getFinished() {
        return finished;
    }

    public boolean isComplete() {
        return total == finished;
    }
}
