/*
 * Draws a word-search game screen and turns touches into game actions: a top bar with a music
 * toggle, elapsed time, title and coin counter, a panel listing the words to find, and the letter
 * grid. setModel attaches a GameSession plus a listener; on each model change the listener re-runs
 * layoutBoard and starts a background thread that calls postInvalidate at the rate held in
 * repaintDelay. layoutBoard computes the panel rectangles, cell size, size-dependent paints and
 * word-list hit cells. onDraw reads the session on every frame, while onTouchEvent updates the
 * shared drag fields and forwards selections, word taps and header taps to the session. The
 * rectangles, cells and colour paints are null until layout has run once.
 */
package telnotia.wordsearch.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import telnotia.wordsearch.R;
import telnotia.wordsearch.util.AppUtils;
import telnotia.wordsearch.util.ColorUtils;
import telnotia.wordsearch.game.BoardListener;
import telnotia.wordsearch.game.GameSession;
import telnotia.wordsearch.game.Word;
import telnotia.wordsearch.views.cell.Cell;

public class BoardView extends View {

	/**
	 * Soft limit, in characters, for one row of the word list; splitWordRows counts each word's
	 * length plus 3 per separator and starts a new row only after the running total has passed
	 * this value.
	 */
	private static final int WORD_ROW_LENGTH = 36;

	/**
	 * Repaint intervals in milliseconds read by the repaint thread: 1000 when idle, 100 during the
	 * strike-through animation, 40 while a hint pulses, 500 after a word-list tap.
	 */
	private static final int IDLE_REPAINT_DELAY = 1000;

	private static final int RESOLVED_WORDS_REPAINT_DELAY = 100;

	private static final int HINT_REPAINT_DELAY = 40;

	private static final int MANUAL_SELECTION_REPAINT_DELAY = 500;

	/**
	 * Fraction of a cell added to its index to reach its centre, so letters, highlight ends and
	 * the drag origin sit at cell midpoints.
	 */
	private static final float CELL_CENTER_FACTOR = 0.5f;

	private static final float COIN_SIZE = 0.05f;

	private static final float COIN_LABEL_OFFSET = 0.013f;

	/**
	 * Outer margin and panel spacing as a fraction of view width; 0.03 of a 1000 px view gives 30
	 * px.
	 */
	private static final float GAP = 0.03f;

	/**
	 * Info bar height as a fraction of view height; the word list takes WORD_LIST_HEIGHT_SIZE of
	 * it and the board gets what remains.
	 */
	private static final float INFO_HEIGHT_SIZE = 0.08f;

	private static final float FONT_PROPORTION = 1.1f;

	private static final float COIN_OFFSET = 0.008f;

	/**
	 * Alpha given to found-word highlights other than the hinted one while a hint is shown,
	 * against 100 for normal highlights and 145 for the pulsing hint circle.
	 */
	private static final int TRANSPARENT_HINT_ALPHA = 30;

	private static final float WORD_LIST_HEIGHT_SIZE = 0.16f;

	/**
	 * Number of letter colours cycled on grids of at most 12 rows; taller grids use
	 * MAX_LETTER_COLORS.
	 */
	private static final int MAX_LETTER_COLORS_FEW_ROWS = 7;

	private static final int MAX_LETTER_COLORS = 8;

	private static final int TRANSPARENT_HIGHLIGHT_ALPHA = 100;

	private static final int BRIGHT_HIGHLIGHT_ALPHA = 145;

	/**
	 * The hint circle radius swings between 0.6 and 1.6 times cellRadius.
	 */
	private static final float TOUCH_HIGHLIGHT_HINT_FACTOR = 0.6f;

	/**
	 * Cell width-to-height ratio above which layoutBoard narrows the board; the matching lower
	 * bound 0.995 is written inline there.
	 */
	private static final float MAX_SQUARE_ASPECT = 1.005f;

	private static final float WORD_LINE_STROKE_SIZE = 0.004f;

	/**
	 * Length in milliseconds of the strike-through animation for a newly found word.
	 */
	private static final long ANIM_TIME = 700;

	/**
	 * Start time of the strike-through animation for highlightWord; 0 means none is running, which
	 * also lets drawFoundWords fall back to the idle repaint delay.
	 */
	private long highlightStart;

	private Typeface fontTypeface;

	private boolean useBoldFont;

	private TextPaint titlePaint;

	private TextPaint secondaryTextPaint;

	private TextPaint infoTextPaint;

	private Paint fillPaint;

	private Paint borderPaint;

	private TextPaint alertTextPaint;

	/**
	 * Default grid size, replaced by setModel with the session's row and column counts.
	 */
	private int rowCount = 12;

	private int columnCount = 10;

	/**
	 * Pixel width of "---" in letterPaint, measured in layoutBoard; used as the space between
	 * listed words, the tap tolerance in findCellAt and the size of separator dots.
	 */
	private int wordGap;

	private Thread repaintThread;

	/**
	 * Read by the repaint thread on every 20 ms step and written from drawing and touch code to
	 * speed up or slow down repainting.
	 */
	private long repaintDelay;

	private float centerFactor = CELL_CENTER_FACTOR;

	/**
	 * True only while the current touch began inside a board cell; drawFoundWords draws the drag
	 * line only then.
	 */
	private boolean dragActive = false;

	private float spacing;

	private float marginTop;

	private float viewWidth;

	private float viewHeight;

	private float marginX;

	private float centerX;

	private float infoY;

	/**
	 * Word-list hit areas, one array per display row, rebuilt by layoutCells on every layout.
	 */
	private Cell[][] cells;

	private float cellWidth;

	private float cellHeight;

	/**
	 * minX..maxY bound the centres of the outermost cells; the drag end is clamped to this box.
	 */
	private float minX;

	private float maxX;

	private float minY;

	private float maxY;

	/**
	 * Half the cell width; also sets the highlight stroke width and the corner radius of the
	 * panels.
	 */
	private float cellRadius;

	/**
	 * Drag origin snapped to a cell centre; 0/0 marks that no drag is under way, which
	 * handleHeaderTap checks.
	 */
	private float startX;

	private float startY;

	private float currentX;

	private float currentY;

	private Paint[] highlightColors;

	private Paint dotPaint;

	private Paint backgroundPaint;

	private Paint speakerOnPaint;

	private Paint speakerOffPaint;

	/**
	 * cellWidth / cellHeight, used to turn vertical pixel distances into horizontal ones so drags
	 * snap to diagonals in cell units.
	 */
	private float aspectRatio;

	private float scale;

	private Activity activity;

	private TextPaint selectedPaint;

	private TextPaint letterPaint;

	private TextPaint foundLetterPaint;

	private TextPaint flashPaint;

	private Paint lineStrokePaint;

	/**
	 * Unfound word under the finger in the word list, or null; while set, touch moves track the
	 * list instead of extending a board drag.
	 */
	private Cell pressedCell;

	private GameSession model;

	private RectF infoRect;

	private RectF wordListRect;

	private RectF boardRect;

	private TextPaint[] letterColors;

	private Paint[] dimHighlightColors;

	private Paint[] brightHighlightColors;

	private RectF speakerRect;

	/**
	 * True while a press or move is inside the coin button; cleared at the start of every touch
	 * event.
	 */
	private boolean coinsPressed;

	private Paint highlightStroke;

	private Paint bitmapPaint;

	private Bitmap bitmapBuffer;

	private Paint bufferPaint;

	/**
	 * Reference time for the hint pulse; 0 when no hint is pulsing.
	 */
	private long pulseStart;

	/**
	 * Word most recently resolved by a board drag, animated by drawWordList.
	 */
	private Word highlightWord;

	/**
	 * The context is cast to Activity, so the view must be inflated from an Activity; the repaint
	 * thread is created but not started, because its loop reads the session that setModel supplies
	 * later.
	 */
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		
		bufferPaint = new Paint(Paint.DITHER_FLAG);
		
		GameBitmaps.getInstance(activity);

		initPaints();

		createRepaintThread();
	}

	/**
	 * Scans the half-open intervals [offset + i*step, offset + (i+1)*step) and returns the one
	 * holding value, or -1. Example: offset 10, step 20, value 35 lies in [30, 50) and gives 1;
	 * value 50 with max 2 gives -1.
	 */
	private int indexAt(float value, int max, float offset, float step) {
		for (int index = 0; index < max; index++) {
			float start = offset + (index * step);
			if (value >= start && value < start + step) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * The stroke width is twice cellRadius, one cell width, so a round-capped line covers a whole
	 * row of cells; it must be built after computeLayout has set cellRadius.
	 */
	private Paint createHighlightPaint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		p.setAntiAlias(true);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(cellRadius * 2);
		return p;
	}

	/**
	 * The thread loops while the session reports running and exits when the game stops. A Thread
	 * can start only once, so the listener in setModel builds a new one when the old one has
	 * finished.
	 */
	private void createRepaintThread() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				while (model.isRunning()) {

					long t1 = System.currentTimeMillis();

					postInvalidate();

					waitFPS(t1);
				}
			}

			// Sleeps in 20 ms steps and rereads repaintDelay on each step, so a shorter delay set
			// by touch or drawing code takes effect within about 20 ms instead of after the old
			// interval; an interrupt ends the wait early.
			private void waitFPS(long t1) {
				try {
					while (true) {
						Thread.sleep(20);
						long elapsed = System.currentTimeMillis() - t1;
						if (elapsed >= repaintDelay) {
							break;
						}
					}
				} catch (InterruptedException e) {
				}
			}
		};

		repaintThread = new Thread(runnable, "BoardView-Repaint");

		repaintDelay = IDLE_REPAINT_DELAY;
	}

	/**
	 * Checks every word-list cell and keeps the last one whose box, grown by half of wordGap on
	 * each side, contains the point; found words are skipped. pressedCell is never cleared here,
	 * so callers null it first and test it afterwards.
	 */
	private void findCellAt(float x, float y) {
		float marginLeftRight = wordGap * 0.5f;
		for (int row = 0; row < cells.length; row++) {
			Cell[] linecells = cells[row];
			for (int column = 0; column < linecells.length; column++) {
				Cell cell = cells[row][column];

				if (cell.getWord().isFound())
					continue;

				if (x < cell.getLeft() - marginLeftRight)
					continue;

				if (x > cell.getRight() + marginLeftRight)
					continue;

				if (y < cell.getTop() - wordGap * 0.5f)
					continue;

				if (y > cell.getBottom() + wordGap * 0.5f)
					continue;

				pressedCell = cell;
			}
		}
	}

	/**
	 * Ignored while a drag, a pressed word or a drag origin exists. The rightmost 20% of the bar
	 * is the coin button: a press or move there only marks it pressed for drawing, and a release
	 * requests coins.
	 */
	private void handleHeaderTap(float x, float y, boolean up) {
		if (dragActive || pressedCell != null || startX != 0 || startY != 0)
			return;

		if (x >= infoRect.left + 0.8f * infoRect.width()
				&& x < infoRect.right) {
			if (up) {
				model.requestCoins();
			} else {
				coinsPressed = true;
			}
		}
		// The music toggle covers the speaker icon plus 5% of the bar width, and fires only on
		// release.
		if (x >= infoRect.left
				&& x <= speakerRect.right + infoRect.width() * 0.05f) {
			if (up) {
				model.requestToggleMusic();
			}
		}
	}

	/**
	 * For a 1000x1600 view with 10 columns and 12 rows, the first pass gives a 940x1096 board with
	 * cells 94 by about 91.3, a ratio near 1.029. The excess of about 27.4 px moves marginX from
	 * 30 to about 43.7, so cells become about 91.25 wide, a ratio near 0.999.
	 */
	private void layoutBoard(int w, int h) {
		bitmapBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		this.viewWidth = w;
		this.viewHeight = h;
		this.marginX = viewWidth * GAP;
		this.marginTop = marginX;
		this.spacing = marginX;

		computeLayout();

		if (aspectRatio > MAX_SQUARE_ASPECT) {
			float excess = (aspectRatio - 1) * boardRect.width();
			marginX += excess / 2;
			computeLayout();
		} else if (aspectRatio < 0.995f) {
			float excess = (1 - aspectRatio) * boardRect.width();
			// marginTop also sets the bottom edge, so this trims the board height by excess in
			// total and moves the info bar and word list down.
			marginTop += excess / 2;
			computeLayout();
		}

		// Stroke widths scale with view width so borders and speaker lines keep their proportions
		// on every screen.
		borderPaint.setStrokeWidth(viewWidth * WORD_LINE_STROKE_SIZE);
		speakerOnPaint.setStrokeWidth(viewWidth * 0.005f);
		speakerOffPaint.setStrokeWidth(viewWidth * 0.005f);

		CornerPathEffect effect = new CornerPathEffect(
				viewWidth * 0.01f);
		speakerOnPaint.setPathEffect(effect);
		speakerOffPaint.setPathEffect(effect);

		Rect gapRect = new Rect();
		String testString = "---";
		letterPaint.getTextBounds(testString, 0, testString.length(), gapRect);

		// letterPaint's size is fixed in initPaints, so wordGap depends only on the font, not on
		// the grid.
		wordGap = gapRect.width();

		// Highlight and letter paints take their sizes from cellRadius and cellWidth, so they are
		// rebuilt after the final computeLayout; layoutCells comes last because it needs wordGap
		// and wordListRect.
		initHighlightColors();

		initLetterColors();

		List<List<Word>> linewords = splitWordRows(WORD_ROW_LENGTH);

		layoutCells(linewords);
	}

	/**
	 * Drawn as panel, then translucent highlight lines, then letters, so the letters stay on top
	 * of the strokes.
	 */
	private void drawBoard(Canvas canvas) {

		drawRoundPanel(boardRect, cellRadius, fillPaint, borderPaint, canvas);

		drawFoundWords(canvas);

		drawLetters(canvas);
	}

	/**
	 * Scales the whole bitmap into a box whose left edge is at left and whose vertical centre is
	 * at top.
	 */
	private void drawBitmapCentered(Canvas canvas, float left, float top,
			Bitmap bitmap, float targetWidth, float targetHeight) {
		float halfHeight = targetHeight * 0.5f;
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
				.getHeight()), new Rect(Math.round(left), Math.round(top
				- halfHeight), Math.round(left + targetWidth), Math.round(top
				+ halfHeight)), bitmapPaint);
	}

	/**
	 * Bounds come from the accent-stripped text while the drawn text keeps its accents; x moves
	 * left by half the width plus 2 px, and the baseline drops by half the bounds height so the
	 * glyphs sit roughly centred on y.
	 */
	private void drawCenteredText(Canvas canvas, float x, float y,
			String string, TextPaint mainPaint) {
		Rect rect = new Rect();
		mainPaint.getTextBounds(AppUtils.removeAccents(string), 0, string.length(), rect);
		canvas.drawText(string, x - 2.0f - rect.width() * 0.5f, y + rect.height() * 0.5f, mainPaint);
	}

	/**
	 * Fill first, then the stroked border over it; a null rect draws nothing.
	 */
	private void drawRoundPanel(RectF rect, float radius, Paint fill,
			Paint border, Canvas canvas) {
		if (rect == null)
			return;
		canvas.drawRoundRect(rect, radius, radius, fill);
		canvas.drawRoundRect(rect, radius, radius, border);
	}

	/**
	 * In bold mode the asset typeface is not applied; fake bold is used and the size grows by 10%,
	 * so 30 becomes 33.
	 */
	private void applyTextStyle(TextPaint paint, float size) {
		if (!useBoldFont) {
			paint.setTypeface(fontTypeface);
		} else {
			paint.setFakeBoldText(true);
			size *= FONT_PROPORTION;
		}
		paint.setTextSize(size);
	}

	private boolean isInInfoBand(float y) {
		return y >= infoRect.top && y <= infoRect.bottom;
	}

	/**
	 * Each row's sum starts at -wordGap, so n words count n-1 gaps, and the row starts at centerX
	 * - sum/2, which centres it. Row i is placed (i+1)/(rows+1) of the way down the list panel, so
	 * 2 rows in a 256 px panel land about 85 and 171 px below its top. The half-height added comes
	 * from the last word measured, since textRect keeps its final bounds.
	 */
	private void layoutCells(List<List<Word>> linewords) {
		Rect textRect = new Rect();

		cells = new Cell[linewords.size()][];
		float h = wordListRect.height();

		for (int line = 0; line < linewords.size(); line++) {
			List<Word> lineWords = linewords.get(line);

			float sum = -wordGap;
			int[] widths = new int[lineWords.size()];
			for (int i = 0; i < widths.length; i++) {
				String text = lineWords.get(i).getText();

				letterPaint.getTextBounds(AppUtils.removeAccents(text), 0,
						text.length(), textRect);
				widths[i] = textRect.width();
				sum += widths[i] + wordGap;
			}

			float w = centerX - sum / 2;

			float y = wordListRect.top + (h / (linewords.size() + 1) * (line + 1))
					+ (textRect.height() / 2f);

			cells[line] = new Cell[widths.length];
			for (int i = 0; i < widths.length; i++) {
				Word word = lineWords.get(i);
				Cell cell = new Cell(word, w, y, widths[i], textRect.height());
				cells[line][i] = cell;
				w = w + widths[i] + wordGap;
			}
		}
	}


	/**
	 * Copies each paint, keeping stroke width, cap and anti-alias, and replaces only the alpha;
	 * the source array is left unchanged.
	 */
	private Paint[] tintPaints(Paint[] source, int alpha) {
		Paint[] result = new Paint[source.length];
		for (int i = 0; i < source.length; i++) {
			Paint p = new Paint();
			p.set(source[i]);
			p.setColor(ColorUtils.withAlpha(p.getColor(), alpha));
			result[i] = p;
		}
		return result;
	}

	/**
	 * The text size follows cellWidth, so these paints are rebuilt on each layout; a 94 px cell
	 * gives about 42.7 px before bold scaling.
	 */
	private TextPaint createLetterPaint(int color) {
		TextPaint paint = new TextPaint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		applyTextStyle(paint, cellWidth / 2.2f);
		return paint;
	}

	/**
	 * Builds the paints whose sizes do not depend on layout; layoutBoard builds the size-dependent
	 * ones.
	 */
	private void initPaints() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Integer division: a 1920 px screen height gives 3, and any height below 560 gives 0.
		scale = dm.heightPixels / 560;
		fontTypeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/KGHAPPYSolid.ttf");
		// When AppUtils.isGreekLocale() is true, every paint styled through applyTextStyle uses
		// fake bold instead of the asset font.
		useBoldFont = AppUtils.isGreekLocale();

		titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.rgb(150, 180, 220));
		applyTextStyle(titlePaint, 16 * scale);

		letterPaint = new TextPaint();
		letterPaint.setAntiAlias(true);
		letterPaint.setColor(Color.DKGRAY);
		applyTextStyle(letterPaint, 10 * scale);

		selectedPaint = new TextPaint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setColor(Color.RED);
		selectedPaint.setFlags(selectedPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		applyTextStyle(selectedPaint, 11 * scale);

		foundLetterPaint = new TextPaint();
		foundLetterPaint.setAntiAlias(true);
		foundLetterPaint.setColor(Color.GRAY);
		applyTextStyle(foundLetterPaint, 10 * scale);

		flashPaint = new TextPaint();
		flashPaint.setAntiAlias(true);
		flashPaint.setColor(Color.RED);
		applyTextStyle(flashPaint, 10 * scale);

		lineStrokePaint = new Paint();
		lineStrokePaint.setAntiAlias(true);
		lineStrokePaint.setColor(Color.GRAY);
		lineStrokePaint.setStrokeWidth(2 * scale);
		lineStrokePaint.setStrokeCap(Paint.Cap.ROUND);

		highlightStroke = new Paint();
		highlightStroke.setAntiAlias(true);
		highlightStroke.setColor(Color.RED);
		highlightStroke.setStrokeWidth(2 * scale);
		highlightStroke.setStrokeCap(Paint.Cap.ROUND);

		secondaryTextPaint = new TextPaint();
		secondaryTextPaint.setAntiAlias(true);
		secondaryTextPaint.setColor(Color.DKGRAY);
		applyTextStyle(secondaryTextPaint, 14 * scale);

		infoTextPaint = new TextPaint();
		infoTextPaint.setAntiAlias(true);
		infoTextPaint.setColor(Color.DKGRAY);
		applyTextStyle(infoTextPaint, 14 * scale);

		alertTextPaint = new TextPaint();
		alertTextPaint.setAntiAlias(true);
		alertTextPaint.setColor(Color.RED);
		applyTextStyle(alertTextPaint, 14 * scale);

		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setColor(Color.rgb(150, 180, 220));
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);

		dotPaint = new Paint();
		dotPaint.setColor(Color.rgb(150, 180, 220));
		dotPaint.setAntiAlias(true);

		speakerOnPaint = new Paint();
		speakerOnPaint.setColor(0xFF44AA44);
		speakerOnPaint.setAntiAlias(true);
		speakerOnPaint.setStyle(Paint.Style.STROKE);
		speakerOnPaint.setStrokeCap(Paint.Cap.ROUND);

		speakerOffPaint = new Paint();
		speakerOffPaint.setColor(Color.GRAY);
		speakerOffPaint.setAntiAlias(true);
		speakerOffPaint.setStyle(Paint.Style.STROKE);
		speakerOffPaint.setStrokeCap(Paint.Cap.ROUND);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(getResources().getColor(
				R.color.board_backgroud));
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
	}

	/**
	 * The drag is active only if both indices are valid; the origin is then snapped to the cell
	 * centre and the session gets the start cell, which is -1,-1 outside the grid.
	 */
	private void beginDragAt(float x, float y) {
		currentX = startX = x;
		currentY = startY = y;
		int column = columnAt(startX);
		int row = rowAt(startY);
		dragActive = column != -1 && row != -1;
		setDragOriginAtCell(column, row);
		model.setSelectionStart(column, row);
	}

	/**
	 * A point outside the grid resets the origin to 0/0, the "no drag" marker.
	 */
	private void setDragOriginAtCell(int column, int row) {
		if (column < 0 || row < 0) {
			startX = 0;
			startY = 0;
			return;
		}
		startX = boardRect.left + (column + centerFactor) * cellWidth;
		startY = boardRect.top + (row + centerFactor) * cellHeight;
	}

	/**
	 * Colours cycle cell by cell and carry over between rows, so with 10 columns and 7 colours row
	 * 1 starts at colour 3. The loops use rowCount and columnCount from setModel, while the colour
	 * count reads the session's row count directly.
	 */
	private void drawLetters(Canvas canvas) {
		float x0 = boardRect.left;

		int colorIndex = 0;

		int colorCount = MAX_LETTER_COLORS_FEW_ROWS;

		if (model.getRows() > 12) {
			colorCount = MAX_LETTER_COLORS;
		}

		colorCount = Math.min(colorCount, letterColors.length);

		for (int i = 0; i < rowCount; i++) {
			float y = boardRect.top + (i + centerFactor) * cellHeight;

			for (int j = 0; j < columnCount; j++) {
				char c = model.charAt(i, j);
				float x = x0 + (j + centerFactor) * cellWidth;

				if (c == ' ') {
					// A space in the grid is drawn as a small dot of radius wordGap/8 in the
					// cell's colour.
					canvas.drawCircle(x, y, wordGap / 8f, letterColors[colorIndex]);
				} else {
					drawCenteredText(canvas, x, y, String.valueOf(c),
							letterColors[colorIndex]);
				}

				colorIndex++;

				if (colorIndex == colorCount) {
					colorIndex = 0;
				}
			}
		}
	}

	/**
	 * Left edge at x, vertically placed the same way as drawCenteredText.
	 */
	private void drawLeftText(Canvas canvas, float x, float y, String string,
			TextPaint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(AppUtils.removeAccents(string), 0, string.length(), rect);
		canvas.drawText(string, x, y + rect.height() * 0.5f, paint);
	}

	private boolean isInWordListBand(float y) {
		return y >= wordListRect.top && y <= wordListRect.bottom;
	}

	/**
	 * A row is closed before a word is added, and only once its total has passed maxSum, so rows
	 * can run past the limit. With 10-letter words the totals go 10, 23, 36, 49, and the fifth
	 * word starts a new row, giving 4 words per row. An empty word list yields one empty row,
	 * never an empty list.
	 */
	private List<List<Word>> splitWordRows(int maxSum) {
		List<List<Word>> splitRows = new ArrayList<>();
		int sum = 0;
		List<Word> currentRow = new ArrayList<>();

		for (Word word : model.getWords()) {
			if (sum > maxSum) {
				splitRows.add(currentRow);
				currentRow = new ArrayList<>();
				sum = 0;
			} else if (sum > 0) {
				sum += 3;
			}

			sum += word.getText().length();

			currentRow.add(word);
		}

		splitRows.add(currentRow);
		
		return splitRows;
	}

	private boolean isInBoardBand(float y) {
		return y >= boardRect.top && y <= boardRect.bottom;
	}

	private int columnAt(float x) {
		return indexAt(x, columnCount, boardRect.left, cellWidth);
	}

	private void initLetterColors() {
		letterColors = new TextPaint[8];
		letterColors[0] = createLetterPaint(Color.rgb(255, 0, 0));
		letterColors[1] = createLetterPaint(Color.rgb(0, 100, 255));
		letterColors[2] = createLetterPaint(Color.rgb(0, 170, 0));
		letterColors[3] = createLetterPaint(Color.rgb(255, 150, 100));
		letterColors[4] = createLetterPaint(Color.rgb(255, 0, 255));
		letterColors[5] = createLetterPaint(Color.rgb(0, 0, 255));
		letterColors[6] = createLetterPaint(Color.rgb(150, 150, 0));
		letterColors[7] = createLetterPaint(Color.rgb(150, 0, 150));
	}

	/**
	 * A found word uses the grey paint, the pressed word the red selected paint, and any other
	 * word the normal paint.
	 */
	private void drawWordList(Canvas canvas) {
		drawRoundPanel(wordListRect, cellRadius, fillPaint, borderPaint, canvas);

		float gap = wordGap / 2f;
		float gapRadius = wordGap / 8f;

		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				Cell[] linecells = cells[i];
				Cell cell = linecells[j];
				Word word = cell.getWord();
				TextPaint paint = letterPaint;

				if (word.isFound()) {
					paint = foundLetterPaint;
				} else if (pressedCell == cell) {
					paint = selectedPaint;
				}

				float right = cell.getRight();
				Paint linePaint = lineStrokePaint;

				// For the newly resolved word, while the game is not complete, the strike line
				// grows left to right over 700 ms in red: at 350 ms anim is 0.5 and the line
				// reaches halfway. Once anim passes 1, highlightStart returns to 0 and the full
				// grey line is drawn.
				if (word.isFound() && word == highlightWord) {
					if (highlightStart != 0 && !model.isComplete()) {
						float anim = (System.currentTimeMillis() - highlightStart)
								/ (float) ANIM_TIME;
						if (anim <= 1.0) {
							right = cell.getLeft() + cell.getWidth() * anim;
							linePaint = highlightStroke;
							paint = flashPaint;
						} else {
							highlightStart = 0;
						}
					}
				}

				drawCenteredText(canvas, cell.getCenterX(), cell.getCenterY(),
						word.getText(), paint);

				if (word.isFound()) {
					canvas.drawLine(cell.getLeft(), cell.getCenterY(), right,
							cell.getCenterY(), linePaint);
				}

				// draw dots if not last at row

				if (j >= linecells.length - 1)
					continue;

				// A dot sits halfway across the gap after every word except the last in its row.
				canvas.drawCircle(cell.getRight() + gap, cell.getCenterY(),
						gapRadius, dotPaint);
			}
		}
	}

	private int rowAt(float y) {
		return indexAt(y, rowCount, boardRect.top, cellHeight);
	}

	/**
	 * Skips layout before the view has a size, since Bitmap.createBitmap rejects zero dimensions
	 * and cell sizes would be 0.
	 */
	private void updateLayoutIfSized() {
		int w = getWidth();
		int h = getHeight();

		if (w <= 0 || h <= 0)
			return;

		layoutBoard(w, h);
	}

	private void drawInfoBar(Canvas canvas) {
		GameBitmaps.getInstance(activity);

		Bitmap coinBitmap = coinsPressed ? GameBitmaps.getInstance()
				.getCoinsHover() : GameBitmaps.getInstance()
				.getCoins();

		// Icon size is half the bar height; the elapsed time starts after the left spacing, one
		// icon width and a further 0.6 spacing.
		float size = infoRect.height() * 0.5f;
		drawRoundPanel(infoRect, cellRadius, fillPaint, borderPaint, canvas);

		float x0 = infoRect.left + spacing;
		float y0 = infoY;

		drawSpeakerIcon(canvas);
		x0 = x0 + size + spacing * 0.6f;
		drawLeftText(canvas, x0, y0, model.getElapsedText(), infoTextPaint);

		x0 = infoRect.right - spacing - size;
		drawBitmapCentered(canvas, x0, y0, coinBitmap, size, size);

		TextPaint valuePaint = coinsPressed ? alertTextPaint : infoTextPaint;
		// The coin count is right-aligned 5% of the view width left of the coin icon, with "x"
		// right-aligned at 1.3%, between count and icon; both turn red while the button is
		// pressed.
		drawRightText(canvas, x0 - viewWidth * COIN_SIZE, y0,
				String.valueOf(model.getCoins()), valuePaint);
		drawRightText(canvas, x0 - viewWidth * COIN_LABEL_OFFSET, y0, "x",
				valuePaint);

		// While the session reports selection text it replaces the puzzle name in the bar centre.
		String selection = model.getSelectionText();
		if (selection != null) {
			drawCenteredText(canvas, centerX, y0, selection, infoTextPaint);
		} else {
			drawCenteredText(canvas, centerX, y0, model.getPuzzleName(),
					titlePaint);
		}
	}

	/**
	 * Stacks info bar, word list and board from marginTop down to viewHeight - marginTop, with
	 * spacing between them. For a 1000x1600 view with 30 px margins this gives an info bar
	 * 30..158, a list 188..444 and a board 474..1570 that is 940 px wide.
	 */
	private void computeLayout() {
		float x1 = marginX;
		float x2 = viewWidth - marginX;
		centerX = viewWidth / 2;
		float y1 = marginTop;
		float y2 = y1 + viewHeight * INFO_HEIGHT_SIZE;
		infoY = (y2 - y1) / 2 + y1;
		float listTop = y2 + spacing;
		float listBottom = listTop + viewHeight * WORD_LIST_HEIGHT_SIZE;
		float y3 = listBottom + spacing;
		float y4 = viewHeight - marginTop;
		cellWidth = (x2 - x1) / columnCount;
		cellHeight = (y4 - y3) / rowCount;
		aspectRatio = cellWidth / cellHeight;
		cellRadius = cellWidth / 2;
		minX = x1 + centerFactor * cellWidth;
		maxX = x2 - centerFactor * cellWidth;
		minY = y3 + centerFactor * cellHeight;
		maxY = y4 - centerFactor * cellHeight;
		infoRect = new RectF(x1, y1, x2, y2);
		wordListRect = new RectF(x1, listTop, x2, listBottom);
		boardRect = new RectF(x1, y3, x2, y4);
		// The speaker icon box is 12 coin gaps wide, inset by one gap from the bar's left, top and
		// bottom.
		float coinGap = viewWidth * COIN_OFFSET;
		speakerRect = new RectF(infoRect.left + coinGap, infoRect.top + coinGap,
				infoRect.left + 13f * coinGap, infoRect.bottom - coinGap);
	}

	/**
	 * Path points are fractions of speakerRect. Music on draws two 120-degree arcs opening to the
	 * right, from -60 to 60 degrees; music off draws a small X to the right of the cone.
	 */
	private void drawSpeakerIcon(Canvas canvas) {
		float w = speakerRect.width();
		float h = speakerRect.height();
		float xl = speakerRect.left;
		float yt = speakerRect.top;

		Path speaker = new Path();

		float gap = 0.2f;
		speaker.moveTo(xl + w * gap, yt + 0.4f * h);
		speaker.lineTo(xl + w * 0.35f, yt + 0.4f * h);
		speaker.lineTo(speakerRect.centerX(), yt + h * 0.2f);
		speaker.lineTo(speakerRect.centerX(), yt + h * 0.8f);
		speaker.lineTo(xl + w * 0.35f, yt + h * 0.6f);
		speaker.lineTo(xl + w * gap, yt + h * 0.6f);
		speaker.close();

		speaker.setFillType(Path.FillType.EVEN_ODD);

		canvas.drawPath(speaker, model.isMusicOn() ? speakerOnPaint : speakerOffPaint);

		if (model.isMusicOn()) {
			RectF wave1 = new RectF(xl + w * 0.35f, yt + h * 0.35f,
					xl + w * 0.65f, yt + h * 0.65f);

			canvas.drawArc(wave1, -60, 120, false, speakerOnPaint);

			RectF wave2 = new RectF(xl + w * 0.24f, yt + h * 0.24f, xl + w
					* 0.76f, yt + h * 0.76f);

			canvas.drawArc(wave2, -60, 120, false, speakerOnPaint);
		} else {
			float lx = xl + w * 0.6f;
			float rx = xl + w * 0.8f;
			float yt2 = yt + h * 0.4f;
			float yb = yt + h * 0.6f;

			canvas.drawLine(lx, yt2, rx, yb, speakerOffPaint);
			canvas.drawLine(rx, yt2, lx, yb, speakerOffPaint);
		}
	}

	/**
	 * Snaps the drag end to horizontal, vertical or diagonal, comparing distances in cell units.
	 * With aspectRatio 1, w 100 and h 60, neither axis is under half the other, so r = 80 and the
	 * end moves to 80 px along both axes. With w 100 and h 40, 40 is under 50, so the line becomes
	 * horizontal.
	 */
	private void constrainDrag() {
		clampDrag();

		float w = Math.abs(currentX - startX);
		float h = Math.abs(currentY - startY);

		if (w < aspectRatio * h / 2) {
			currentX = startX;
		} else if (aspectRatio * h < w / 2) {
			currentY = startY;
		} else {
			float r = (w + aspectRatio * h) / 2;
			currentX = currentX > startX ? startX + r : startX - r;
			currentY = currentY > startY ? startY + r / aspectRatio : startY
					- r / aspectRatio;

			clampDragAspect();
		}
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawPaint(backgroundPaint);
	}

	/**
	 * Clamps each axis independently; used before snapping, when the line's direction is not fixed
	 * yet.
	 */
	private void clampDrag() {
		if (currentX < minX) {
			currentX = minX;
		}
		if (currentX > maxX) {
			currentX = maxX;
		}
		if (currentY < minY) {
			currentY = minY;
		}
		if (currentY > maxY) {
			currentY = maxY;
		}
	}

	/**
	 * Pulls a diagonal end back inside the box along its own diagonal. With aspectRatio 1, minX 47
	 * and currentX 20, delta is 27: x becomes 47 and y moves 27 px back toward the start, keeping
	 * the 45-degree line.
	 */
	private void clampDragAspect() {
		if (currentX < minX) {
			float delta = (minX - currentX) / aspectRatio;
			currentX = minX;
			currentY += currentY > startY ? -delta : delta;
		}
		if (currentX > maxX) {
			float delta = (currentX - maxX) / aspectRatio;
			currentX = maxX;
			currentY += currentY > startY ? -delta : delta;
		}
		if (currentY < minY) {
			float delta = (minY - currentY) * aspectRatio;
			currentY = minY;
			currentX += currentX > startX ? -delta : delta;
		}
		if (currentY > maxY) {
			float delta = (currentY - maxY) * aspectRatio;
			currentY = maxY;
			currentX += currentX > startX ? -delta : delta;
		}
	}

	/**
	 * Each found word is drawn as a thick line from its start cell centre to its end cell centre,
	 * with colours cycling through the 20 highlight paints.
	 */
	private void drawFoundWords(Canvas canvas) {
		
		if(highlightColors==null) {
			return;
		}
		
		int colorIndex = 0;
		
		int hintColumn = model.getHintColumn();
		int hintRow = model.getHintRow();

		float x0 = boardRect.left;

		for (Word word : model.getFoundWords()) {
			int startColumn = word.getStartColumn();
			int startRow = word.getStartRow();
			float x1 = x0 + (startColumn + centerFactor) * cellWidth;
			float y1 = boardRect.top + (startRow + centerFactor)
					* cellHeight;
			float x2 = x0
					+ (word.getEndColumn() + centerFactor) * cellWidth;
			float y2 = boardRect.top
					+ (word.getEndRow() + centerFactor) * cellHeight;
			// While a hint exists, the found word starting at the hint cell keeps full highlight
			// alpha and every other found word is dimmed.
			canvas.drawLine(x1, y1, x2, y2, model.hasHint() ? 
					((hintColumn == startColumn && hintRow == startRow) ? highlightColors[colorIndex] : dimHighlightColors[colorIndex]) : highlightColors[colorIndex]);

			colorIndex++;
			if (colorIndex >= highlightColors.length) {
				colorIndex = 0;
			}
		}

		if (model.hasHint() && !model.isHintSelected()) {
			repaintDelay = HINT_REPAINT_DELAY;
			if (pulseStart == 0) {
				// Starting 500 ms back makes the first frame land at the pulse midpoint: modTime
				// is 500, diff is 0 and the radius is 0.6 cellRadius. It then grows to 1.6
				// cellRadius at 0 or 1000 ms.
				pulseStart = System.currentTimeMillis() - 500;
			}

			// pulse factor goes 1 -> 0 -> 1 every second
			long modTime = (System.currentTimeMillis() - pulseStart) % 1000L;
			float diff = Math.abs(modTime - 500) / 500.0f;

			float hintX = x0 + (model.getHintColumn() + centerFactor)
					* cellWidth;
			float hintY = boardRect.top
					+ (model.getHintRow() + centerFactor) * cellHeight;
			float radius = cellRadius * TOUCH_HIGHLIGHT_HINT_FACTOR + cellRadius
					* diff;
			
			// The post-increment can leave colorIndex at 20, which is why the drag line below
			// takes it modulo the array length.
			canvas.drawCircle(hintX, hintY, radius, brightHighlightColors[colorIndex++]);
			 
		} else {
			// The idle rate is restored only when no strike animation is running, so the 100 ms
			// rate set on release lasts until drawWordList clears highlightStart.
			if (highlightStart == 0) {
				repaintDelay = IDLE_REPAINT_DELAY;	
			}
			pulseStart = 0;
		}

		if (dragActive) {
			canvas.drawLine(startX, startY, currentX, currentY,
					highlightColors[colorIndex % highlightColors.length]);
		}
	}

	/**
	 * Right edge at x; unlike the other text helpers it measures the string as drawn, without
	 * removing accents.
	 */
	private void drawRightText(Canvas canvas, float x, float y, String s,
			TextPaint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		canvas.drawText(s, x - rect.width(), y + rect.height() * 0.5f, paint);
	}

	/**
	 * Twenty colours at alpha 100, each with a dim and a bright copy at the same index, so index i
	 * means the same hue in all three arrays.
	 */
	private void initHighlightColors() {
		highlightColors = new Paint[20];
		highlightColors[0] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 50, 255, 50));
		highlightColors[1] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 255, 255, 0));
		highlightColors[2] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 255, 128, 192));
		highlightColors[3] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 180, 255, 30));
		highlightColors[4] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 120, 255, 240));
		highlightColors[5] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 200, 190, 150));
		highlightColors[6] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 255, 140, 50));
		highlightColors[7] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 128, 128, 192));
		highlightColors[8] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 80, 140, 140));
		highlightColors[9] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 128, 128, 0));
		highlightColors[10] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 0, 64, 128));
		highlightColors[11] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 0, 128, 0));
		highlightColors[12] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 255, 0, 0));
		highlightColors[13] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 50, 170, 240));
		highlightColors[14] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 64, 0, 64));
		highlightColors[15] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 128, 0, 128));
		highlightColors[16] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 200, 100, 0));
		highlightColors[17] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 0, 128, 128));		
		highlightColors[18] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 128, 255, 128));
		highlightColors[19] = createHighlightPaint(Color.argb(
				TRANSPARENT_HIGHLIGHT_ALPHA, 64, 255, 128));

		dimHighlightColors = tintPaints(highlightColors,
				TRANSPARENT_HINT_ALPHA);
		brightHighlightColors = tintPaints(highlightColors,
				BRIGHT_HIGHLIGHT_ALPHA);
	}

	/**
	 * Draws only when a session is attached, in the order background, info bar, word list, board;
	 * bitmapBuffer, sized to the view in layoutBoard, is drawn last.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (model != null) {
			drawBackground(canvas);

			drawInfoBar(canvas);

			drawWordList(canvas);

			drawBoard(canvas);
		}
		
		canvas.drawBitmap(bitmapBuffer, 0, 0, bufferPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A size change rebuilds the whole layout, including a new buffer bitmap at the new size.
		super.onSizeChanged(w, h, oldw, oldh);

		layoutBoard(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// Cleared on every event, so the coin button shows as pressed only while a press or move
		// stays inside it.
		coinsPressed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (model.isRunning()) {
				// While a word is pressed, a move looks up the cell under the finger again, so the
				// pressed word follows the finger and is dropped when the finger leaves the list.
				if (pressedCell != null) {
					pressedCell = null;

					if (isInWordListBand(y)) {
						findCellAt(x, y);
					}
				} else {
					// Otherwise the drag end follows the finger, snapped to a straight line, and
					// the session gets the cell indices of the snapped end.
					currentX = x;
					currentY = y;
					constrainDrag();
					int column = columnAt(currentX);
					int row = rowAt(currentY);
					model.setSelectionEnd(column, row);
				}
			}
			if (isInInfoBand(y)) {
				handleHeaderTap(x, y, false);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (model.isRunning()) {
				pressedCell = null;

				if (isInBoardBand(y)) {
					beginDragAt(x, y);
				} else if (isInWordListBand(y)) {
					findCellAt(x, y);
				}
			}
			if (isInInfoBand(y)) {
				handleHeaderTap(x, y, false);
			}
			break;
		case MotionEvent.ACTION_UP: {
			// The header is handled on release before the drag state is reset, so a drag that ends
			// over the bar does not toggle music or request coins.
			if (isInInfoBand(y)) {
				handleHeaderTap(x, y, true);
			}

			if (model.isRunning()) {
				// A word-list tap resolves only if the finger is still over an unfound word on
				// release.
				if (pressedCell != null) {
					pressedCell = null;
					if (isInWordListBand(y)) {
						findCellAt(x, y);
						if (pressedCell != null) {
							model.requestResolveWord(pressedCell.getWord());
							pressedCell = null;
							repaintDelay = MANUAL_SELECTION_REPAINT_DELAY;
						}
					}
				} else {
					// Any other release tries to resolve the board selection; on success the
					// strike-through animation starts. Drag fields and the session's selection are
					// reset either way.
					Word word = model.tryResolveWord();
					if (word != null) {
						highlightWord = word;
						highlightStart = System.currentTimeMillis();
						repaintDelay = RESOLVED_WORDS_REPAINT_DELAY;
					}

					dragActive = false;
					currentX=startX= 0;
					currentY=startY= 0;
					model.setSelectionStart(-1, -1);
					model.setSelectionEnd(-1, -1);
				}
			}
			break;
		}
		}

		postInvalidate();

		// Returning true consumes the gesture, so the view receives its later move and up events.
		return true;
	}

	/**
	 * Copies the grid size from the session before any layout. The listener re-runs layout on
	 * every change and, if the repaint thread is not alive, starts it: a finished thread is
	 * replaced by a fresh one, and one that has never run is started as it is.
	 */
	public void setModel(GameSession model) {
		this.model = model;
		this.rowCount = model.getRows();
		this.columnCount = model.getColumns();

		this.model.addListener(new BoardListener() {
			@Override
			public void onChanged() {

				updateLayoutIfSized();

				if (!repaintThread.isAlive()) {
					if (repaintThread.getState() != Thread.State.NEW) {
						createRepaintThread();
					}
					repaintThread.start();
					postInvalidate();
				}
			}
		});
	}
}
