/*
 * When run, sets a fixed selection range on an edit field and ignores any exception, such as one
 * raised when the range is past the end of the text.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.widget.EditText;

final class SelectionRunnable
		implements Runnable
{

	final EditText input;
	final int start;
	final int end;

	SelectionRunnable(EditText edittext, int i, int j)
	{
		input = edittext;
		start = i;
		end = j;
	}

	@Override
	public void run()
	{
		try
		{
			input.setSelection(start, end);
			return;
		}
		catch (Exception exception)
		{
			return;
		}
	}
}
