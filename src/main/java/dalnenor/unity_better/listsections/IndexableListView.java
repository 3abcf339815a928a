/*
 * Replaces the platform fast scroller with a self-drawn index bar. setFastScrollEnabled only sets
 * a flag and redraws, draw paints the bar over the finished list, and the touch methods claim a
 * press on the bar and then follow the finger until it lifts. Sections are read again from the
 * adapter on every draw and touch, so the bar follows adapter changes without extra calls.
 */
package dalnenor.unity_better.listsections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView that, once fast scrolling is enabled, draws the sections of its SectionIndexer
 * adapter as an index bar on its right edge. Touching or dragging along the bar jumps to the
 * first row of the section under the finger.
 */
public class IndexableListView extends ListView {

	/**
	 * False by default, so no bar is drawn and no touch is claimed until a caller enables it.
	 */
	private boolean indexEnabled;
	/**
	 * Set by a press on the bar and cleared on UP or CANCEL; MOVE checks only this flag, so a drag
	 * keeps jumping even after the finger leaves the bar sideways.
	 */
	private boolean tracking;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bar width in pixels (20dp); the same strip is the touch area used by isOnBar.
	 */
	private float barWidth;

	public IndexableListView(Context context) {
		super(context);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		barWidth = 20 * density;
		barPaint.setColor(Color.argb(64, 0, 0, 0));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Turns the index bar on or off (instead of the platform's fast scroller). */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		indexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return indexEnabled;
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// With header or footer views the list wraps the adapter, so it is unwrapped to find the
		// SectionIndexer.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] getSections() {
		SectionIndexer indexer = getIndexer();
		Object[] sections = indexer == null ? null : indexer.getSections();
		// An empty array counts as no sections, so draw and jumpTo never divide by a zero section
		// count.
		return sections == null || sections.length == 0 ? null : sections;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = indexEnabled ? getSections() : null;
		if (sections == null) {
			return;
		}
		float left = getWidth() - barWidth;
		canvas.drawRect(left, 0, getWidth(), getHeight(), barPaint);
		// Each section gets an equal slice of the height, e.g. 520px and 26 sections give 20px
		// each; ascent is negative, so the baseline centres the text in its slice.
		float step = (float) getHeight() / sections.length;
		float baseline = (step - textPaint.ascent() - textPaint.descent()) / 2f;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2f, i * step + baseline, textPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// isOnBar holds only for ACTION_DOWN, so only the press itself is taken from the child
		// rows; the rest of the gesture then reaches onTouchEvent.
		if (isOnBar(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isOnBar(ev)) {
					tracking = true;
					jumpTo(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					jumpTo(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (tracking) {
					tracking = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnBar(MotionEvent ev) {
		return indexEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getWidth() - barWidth && getSections() != null;
	}

	private void jumpTo(float y) {
		Object[] sections = getSections();
		if (sections == null) {
			return;
		}
		// Maps the finger to a slice, e.g. y=130 with 26 sections over 520px gives 6; the clamp
		// keeps a drag above or below the view on the first or last section.
		int section = (int) (y * sections.length / getHeight());
		section = Math.max(0, Math.min(sections.length - 1, section));
		// The indexer counts rows of the wrapped adapter, so the header count is added to get the
		// list position.
		setSelection(getHeaderViewsCount() + getIndexer().getPositionForSection(section));
	}
}
