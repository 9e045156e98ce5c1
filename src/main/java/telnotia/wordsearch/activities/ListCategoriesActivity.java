/*
 * Lists every category with its progress and lets the user open unlocked ones. Stats are fetched
 * from settings on each resume and kept in one list shared with the inner adapter, which builds a
 * card per category and sends taps back to openCategory. A locked category only shows a toast. Any
 * other category starts ListBoardsActivity with the category attached.
 */
package telnotia.wordsearch.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.base.MenuActivity;
import telnotia.wordsearch.model.CategoryStats;
import telnotia.wordsearch.util.AppUtils;

/**
 * List categories activity.
 */
public class ListCategoriesActivity extends MenuActivity {

    /**
     * Loaded once in onCreate from the app's assets and shared by every view holder the adapter
     * creates.
     */
    private Typeface typeface;
    /**
     * True when AppUtils.isGreekLocale() holds; view holders then switch the title to a bold
     * default font.
     */
    private boolean boldTitles;

    private RecyclerView categoryList;
    private RecyclerView.Adapter adapter;
    /**
     * One list instance is shared with the adapter: refreshCategories refills it in place, so the
     * adapter's reference stays valid.
     */
    private List<CategoryStats> categories;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_cats);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/KGHAPPYSolid.ttf");
        boldTitles = AppUtils.isGreekLocale();

        categoryList = findViewById(R.id.cats_list);
        // Fixed size tells RecyclerView that changes to its content don't change its own size, so
        // updates don't force a full relayout.
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));

        setActionBarTitleRes(R.string.cats_activity_title);
    }

    protected void onResume() {
        super.onResume();

        // Stats are reloaded each time the screen returns to the foreground, including the first
        // time after onCreate.
        refreshCategories();
    }

    /**
     * Locked takes priority over complete, so a locked category shows the padlock even when
     * finished; otherwise the first finished or first regular image of the category is used.
     */
    private int iconFor(CategoryStats categoryStats) {
        if (categoryStats.isLocked())
            return R.drawable.padlock;
        if (categoryStats.isComplete())
            return categoryStats.getCategory().getFinishedImageResIds()[0];

        return categoryStats.getCategory().getImageResIds()[0];
    }

    private void refreshCategories() {
        // The first call builds the adapter around the fetched list; later calls copy fresh stats
        // into the same list and notify the adapter to rebind all rows.
        if (categories == null) {
            categories = settings.getCategoryStats();
            adapter = new CategoryAdapter(categories);
            categoryList.setAdapter(adapter);
        } else {
            categories.clear();
            categories.addAll(settings.getCategoryStats());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Locked categories only get a short toast; others start ListBoardsActivity with the category
     * passed under CATEGORY_KEY.
     */
    public void openCategory(CategoryStats category) {
        if (category.isLocked()) {
            Toast.makeText(this, R.string.msg_locked, Toast.LENGTH_SHORT).show();
        } else {
            Intent boardIntent = new Intent(this, ListBoardsActivity.class);
            boardIntent.putExtra("CATEGORY_KEY", category.getCategory());

            startActivity(boardIntent);
        }
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private List<CategoryStats> categories;

        public CategoryAdapter(List<CategoryStats> categories) {
            this.categories = categories;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            public final ImageView thumbnail;
            public final TextView title;
            public final TextView subtitle;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.img_thumbnail);
                title = itemView.findViewById(R.id.txt_title);
                subtitle = itemView.findViewById(R.id.txt_subtitle);

                // The font is set once when the holder is created rather than on each bind, since
                // holders are reused across rows.
                applyTypefaceToViews(typeface, title, subtitle);

                // A null typeface with BOLD style gives the platform default bold font, which
                // replaces the custom font on the title only.
                if (boldTitles)
                    title.setTypeface(null, Typeface.BOLD);
            }
        }

        /**
         * The string is picked by the finished count (0 gives the initial text, 1 the singular,
         * anything else the plural), and each is formatted with total then finished; e.g. 3
         * finished of 10 gives diff_card_subtitle with arguments 10 and 3.
         */
        private String subtitleFor(CategoryStats categoryStats) {
            int finished = categoryStats.getFinished();
            int subtitleId;

            if (finished == 0)
                subtitleId = R.string.diff_card_subtitle_initial;
            else if (finished == 1)
                subtitleId = R.string.diff_card_subtitle_singular;
            else
                subtitleId = R.string.diff_card_subtitle;

            return getString(subtitleId, categoryStats.getTotal(), finished);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.row_card, parent, false);

            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            final CategoryStats category = categories.get(position);

            holder.title.setText(getString(category.getCategory().getTitleResId()));
            holder.subtitle.setText(subtitleFor(category));
            holder.thumbnail.setImageResource(iconFor(category));

            // The listener is replaced on every bind because holders are recycled; each one
            // captures the category at its current position.
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCategory(category);
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

}
