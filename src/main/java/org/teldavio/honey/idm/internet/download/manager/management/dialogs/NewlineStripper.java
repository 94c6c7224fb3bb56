/*
 * Text watcher that replaces newline characters in freshly inserted text with spaces.
 * onTextChanged records the changed range and whether it holds a newline; afterTextChanged then
 * edits that range.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class NewlineStripper implements TextWatcher 
{
	private boolean hasNewline;
	private int changeStart;
	private int changeCount;

	@Override
	public void afterTextChanged(Editable s) 
	{
		if (hasNewline) 
		{
			final int start = changeStart;
			final int count = changeCount;
			for (int i = 0; i < count; ++i) 
			{
				int pos = start + i;
				if (s.charAt(pos) == '\n') 
				{
					// Swapping one char for one keeps the length, so later positions stay valid;
					// pasting "a\nb" at index 3 changes only index 4.
					s.replace(pos, pos + 1, " "); //$NON-NLS-1$
				}
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		// noop
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		changeStart = start;
		changeCount = count;
		for (int i = 0; i < count; ++i)
		{
			if (s.charAt(i + start) == '\n') 
			{
				hasNewline = true;
			}
		}
	}
}
