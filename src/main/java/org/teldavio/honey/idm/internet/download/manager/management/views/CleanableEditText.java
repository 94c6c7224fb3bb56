/*
 * Wraps an EditText in a LinearLayout and, on request, selects only the meaningful part of its
 * text: the part after a URL scheme, or a file name without its extension. applySelectionMode
 * computes the range with findSchemeEnd or findExtensionStart and posts the selection to the
 * field's message queue, so it is applied later on the UI thread rather than in the middle of the
 * current event. A zero-size dummy EditText is added before the visible one so the visible field
 * does not take focus when the layout first appears.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CleanableEditText extends LinearLayout {

	private EditText editText;
	/**
	 * Starts as NONE; only setSelectionMode changes it.
	 */
	NameSource selectionMode = NameSource.NONE;

	public CleanableEditText(Context context) {
		super(context);
		initViews(context);
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Returns the index of the last dot, or the text length when there is no dot or a slash or
	 * backslash follows that dot. Example: "video.mp4" gives 5, selecting "video"; "dir.v1/file"
	 * gives its full length.
	 */
	private static int findExtensionStart(String name) {
		int pos = name.lastIndexOf('.');
		if (pos >= 0) {
			for (int i = pos; i < name.length(); ++i) {
				char c = name.charAt(i);
				if (c == '/' || c == '\\')
					return name.length(); // ignore dots in path
			}
		} else
			return name.length();
		return pos;
	}

	public static View.OnFocusChangeListener createFocusListener(
			NameSource selection) {
		return new NameSourceFocusListener(selection);
	}

	private void initViews(Context context) {
		editText = new EditText(context);
		editText.setSelectAllOnFocus(true);
		editText.setOnFocusChangeListener(new CleanableFocusListener(this));
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(lp);

		// zero-size field added first so the visible one does not take initial focus
		EditText dummy = new EditText(context);
		LayoutParams dummyLp = new LinearLayout.LayoutParams(0, 0);
		addView(dummy, dummyLp);
		addView(editText);
	}

	public static void selectAll(EditText tb) {
		tb.post(new FocusAndShowKeyboardRunnable(tb));
	}

	private static void selectRange(EditText tb, int start, int end) {
		tb.post(new SelectionRunnable(tb, start, end));
	}

	/**
	 * With RESPECT_HREF the selection starts after "://"; with RESPECT_EXT it ends before the
	 * extension; otherwise the whole text is selected.
	 */
	protected static void applySelectionMode(EditText box, NameSource selection) {
		String text = box.getText().toString();

		int start = 0;
		int end = box.length();
		if (selection == NameSource.RESPECT_HREF) {
			start = findSchemeEnd(text);
		}
		if (start == 0 && selection == NameSource.RESPECT_EXT) {
			end = findExtensionStart(text);
		}
		if (end >= 0 && start >= 0) {
			selectRange(box, start, end);
		}
	}

	private static int findSchemeEnd(String text) {
		int start = 0;
		int pos = text.indexOf("://");
		if (pos >= 0) {
			boolean itsScheme = true;
			for (int i = pos - 1; i >= 0; --i) {
				if (!Character.isJavaIdentifierPart(text.charAt(i))) {
					itsScheme = false;
					break;
				}
			}
			if (itsScheme) {
				start = pos + 3;
			}
		}
		return start;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setSelectionMode(NameSource selectionMode) {
		this.selectionMode = selectionMode;
	}
}
