/*
 * Parses seed data JSON into PuzzleLayout objects. parseBoards wraps the stream and reads a
 * top-level array, and readBoards fills one layout per object from known keys. readWords turns a
 * board's "words" array into Placement objects tagged with that board's id. The resulting list
 * keeps file order, which BaseMigration.importStream follows when it inserts rows.
 */
package telnotia.wordsearch.database;

import android.util.JsonReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import telnotia.wordsearch.game.Category;
import telnotia.wordsearch.game.Difficulty;
import telnotia.wordsearch.game.Direction;
import telnotia.wordsearch.model.Placement;
import telnotia.wordsearch.model.PuzzleLayout;

public class BoardJsonParser {

    public static List<PuzzleLayout> parseBoards(InputStream in) throws IOException {
        // The buffered wrapper is closed in the finally block, which also closes the caller's
        // stream whether parsing succeeds or throws.
        BufferedInputStream bis = new BufferedInputStream(in);
        try {
            // No charset is given, so bytes are decoded with the platform default, which is UTF-8
            // on Android.
            InputStreamReader jsonStreamReader = new InputStreamReader(bis);
            JsonReader reader = new JsonReader(jsonStreamReader);
            List<PuzzleLayout> list = new ArrayList<PuzzleLayout>();
            readBoards(list, reader);
            return list;
        } finally {
            bis.close();
        }
    }

    private static void readBoards(List<PuzzleLayout> list, JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            // A fresh layout is made per object, so keys absent from the JSON leave its defaults
            // in place.
            PuzzleLayout puzzle = new PuzzleLayout();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (name.equals("id")) {
                    puzzle.setId(reader.nextInt());
                } else if (name.equals("packId")) {
                    puzzle.setPackId(reader.nextInt());
                } else if (name.equals("order")) {
                    puzzle.setOrder(reader.nextInt());
                } else if (name.equals("cat")) {
                    // cat and diff arrive as integers and become types here; insertBoard later
                    // turns them back into CAT and DIFF values through getId and getLevel.
                    puzzle.setCategory(Category.fromId(reader.nextInt()));
                } else if (name.equals("diff")) {
                    puzzle.setDifficulty(Difficulty.fromLevel(reader.nextInt()));
                } else if (name.equals("qtRows")) {
                    puzzle.setGridSize(reader.nextInt());
                } else if (name.equals("letters")) {
                    puzzle.setLetters(reader.nextString());
                } else if (name.equals("words")) {
                    // Words are read as soon as their key is met, so the board's "id" must appear
                    // earlier in the object for the placements to carry the right board id.
                    readWords(puzzle, reader);
                }
            }
            reader.endObject();
            list.add(puzzle);
        }
        reader.endArray();
    }

    /**
     * Word objects are read into Placement fields of the same names; each also keeps its board's
     * id.
     */
    private static void readWords(PuzzleLayout puzzle, JsonReader reader) throws IOException {
        reader.beginArray();
        List<Placement> placements = new ArrayList<Placement>();
        while (reader.hasNext()) {
            Placement placement = new Placement();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (name.equals("x")) {
                    placement.setX(reader.nextInt());
                } else if (name.equals("y")) {
                    placement.setY(reader.nextInt());
                } else if (name.equals("dir")) {
                    // dir becomes a Direction here, and insertWord writes its code back out as the
                    // integer DIR column.
                    placement.setDirection(Direction.fromCode(reader.nextInt()));
                } else if (name.equals("length")) {
                    placement.setLength(reader.nextInt());
                }
            }
            reader.endObject();
            // each word keeps the id of the board it belongs to
            placement.setBoardId(puzzle.getId());
            placements.add(placement);
        }
        // This is set even when the array is empty, giving the board an empty list rather than
        // leaving it untouched.
        puzzle.setPlacements(placements);
        reader.endArray();
    }
}
