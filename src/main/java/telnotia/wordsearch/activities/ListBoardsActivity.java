/*
 * Lists the boards of one category, passed as CATEGORY_KEY, in a RecyclerView and opens a tapped
 * board in BoardActivity under BOARD_ID_KEY. onResume reloads the list every time, so changes made
 * while a board was open show on return. The first load creates the adapter, and later loads
 * refill the same list object the adapter holds. Each row shows a title built from the board order
 * and difficulty, a status subtitle and, when the category supplies matching image arrays, a
 * thumbnail. Boards locked by their own flag or by pack id show a toast instead of opening.
 */
package telnotia.wordsearch.activities;

import android.content.Intent;
import android.graphics.Color;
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
import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.PuzzleStats;
import telnotia.wordsearch.util.AppUtils;

public class ListBoardsActivity extends MenuActivity {

    private List<PuzzleStats> boards;
    private Category category;
    private BoardAdapter adapter;
    private Typeface typeface;
    private boolean greekLocale;
    private RecyclerView boardsRecycler;

    private boolean isPackLocked(PuzzleStats board) {
        // A pack id above 100 locks the board. Exactly 100 still opens.
        return board.getPackId() > 100;
    }

    private void openBoard(PuzzleStats b) {
        Intent i = new Intent(ListBoardsActivity.this, BoardActivity.class);
        i.putExtra("BOARD_ID_KEY", b.getId());
        startActivity(i);
    }

    /**
     * The adapter keeps this list reference, so clearing and refilling it in place keeps the
     * adapter in step without creating a new one.
     */
    private void refreshBoards() {
        if (boards == null) {
            boards = settings.getBoardsByCategory(category);
            adapter = new BoardAdapter(boards);
            boardsRecycler.setAdapter(adapter);
        } else {
            boards.clear();
            boards.addAll(settings.getBoardsByCategory(category));
            adapter.notifyDataSetChanged();
        }
    }

    public void onBoardClicked(PuzzleStats b) {
        int msgId;
        int duration = Toast.LENGTH_SHORT;

        // isLocked is checked before the pack lock, so a board that is both gets the short
        // msg_locked toast.
        if (b.isLocked()) {
            msgId = R.string.msg_locked;
        } else {
            if (isPackLocked(b)) {
                msgId = R.string.msg_board_pack_locked;
                duration = Toast.LENGTH_LONG;
            } else {
                openBoard(b);
                return;
            }
        }

        Toast.makeText(ListBoardsActivity.this, msgId, duration).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_boards);
        // Loaded once per activity and shared by every row holder.
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/KGHAPPYSolid.ttf");

        greekLocale = AppUtils.isGreekLocale();

        // setup the recycler view
        boardsRecycler = findViewById(R.id.boards_list);
        boardsRecycler.setHasFixedSize(true);
        boardsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The caller must put a Category under CATEGORY_KEY; it supplies the title here and the
        // board query in refreshBoards.
        category = (Category) getIntent().getSerializableExtra(
                "CATEGORY_KEY");
        setActionBarTitleRes(category.getTitleResId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBoards();
    }

    class BoardAdapter extends RecyclerView.Adapter {
        private List<PuzzleStats> boards;
        /**
         * These initializers read category, so the adapter can only be built after onCreate sets
         * it, as refreshBoards from onResume does.
         */
        private int[] imageResources = category.getImageResIds();
        private int[] finishedImageResources = category.getFinishedImageResIds();
        /**
         * Images are used only when both arrays have the same nonzero length, so pickImage can use
         * one index for either array.
         */
        private boolean hasImages = (imageResources != null
                && imageResources.length > 0 &&
                imageResources.length == finishedImageResources.length);

        public BoardAdapter(List<PuzzleStats> boards) {
            this.boards = boards;
        }

        class BoardViewHolder extends RecyclerView.ViewHolder {
            public final ImageView thumbnail;
            public final TextView titleView;
            public final TextView subtitleView;

            public BoardViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.img_thumbnail);
                titleView = itemView.findViewById(R.id.txt_title);
                subtitleView = itemView.findViewById(R.id.txt_subtitle);

                applyTypefaceToViews(typeface, titleView, subtitleView);
                if (greekLocale) {
                    // Greek titles switch to the default bold face, replacing the custom font set
                    // just above.
                    titleView.setTypeface(null, Typeface.BOLD);
                }
            }
        }

        private int pickImage(PuzzleStats b) {
            // choose the image to display
            int image;
            // Any locked board gets the padlock, whatever its order.
            if (!b.isLocked() && !isPackLocked(b)) {
                // For example, order 1001 with 5 images gives index 0, and order 7 gives index 1.
                int index = ((b.getOrder() - 1) % 1000) % imageResources.length;
                // A board with an end date counts as finished and uses the matching finished
                // image.
                if (b.hasEndDate()) {
                    image = finishedImageResources[index];
                } else {
                    image = imageResources[index];
                }
            } else {
                image = R.drawable.padlock;
            }
            return image;
        }

        private String titleFor(PuzzleStats b) {
            // Only the last three digits are shown, so order 1007 reads "7 - " followed by the
            // difficulty name.
            return ((b.getOrder() % 1000) + " - " + getString(b.getDifficulty().getLabelRes()));
        }

        /**
         * The status is chosen in this order: finished, locked, progress percent if started, else
         * available. A start date adds " - mm:ss" and an end date adds the points. For example, a
         * finished board with 83000 ms and reward 1500 in an English locale reads the finished
         * text, then " - 01:23 - 1,500 " and the points text.
         */
        private String subtitleFor(PuzzleStats b) {
            StringBuilder text = new StringBuilder();
            text.append(b.hasEndDate() ?
                    getString(R.string.finished) : b.isLocked() ?
                    getString(R.string.locked) : b.hasStartDate() ?
                    (b.getProgressPercent() + "%")
                    : getString(R.string.available));

            if (b.hasStartDate()) {
                text.append(" - ");
                text.append(AppUtils.formatDuration(b.getDurationMillis()));
            }

            if (b.hasEndDate()) {
                text.append(" - ");
                text.append(AppUtils.formatNumber(b.getReward()));
                text.append(" ");
                text.append(getString(R.string.points));
            }

            return text.toString();
        }

        public BoardViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_card, parent, false);

            return new BoardViewHolder(itemView);
        }

        /**
         * The click listener is set on every bind so it captures the board now at this position,
         * since holders are reused. Without images the thumbnail keeps whatever the layout or an
         * earlier bind left.
         */
        public void bindHolder(BoardViewHolder holder, int position) {
            final PuzzleStats b = boards.get(position);

            holder.titleView.setText(titleFor(b));
            holder.subtitleView.setText(subtitleFor(b));

            if (hasImages) {
                holder.thumbnail.setImageResource(pickImage(b));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBoardClicked(b);
                }
            });

            // Finished rows get a green subtitle; all others are gray.
            holder.subtitleView.setTextColor(b.hasEndDate() ?
                    getResources().getColor(R.color.dkgreen_sudoku) : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            return boards.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The adapter is raw, so the callbacks use the base ViewHolder type; the cast holds
            // because inflateHolder only creates BoardViewHolder.
            bindHolder((BoardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }
}
