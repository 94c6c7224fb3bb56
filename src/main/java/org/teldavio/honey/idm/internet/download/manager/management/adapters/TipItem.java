/*
 * Immutable value holder: the constructor sets all six public final fields once, with no checks,
 * so a null title, summary or class is stored as given.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

/**
 * One tip as TipsManager lists it: its id (the key of its seen state), the fragment class and
 * layout of its page, the title and summary shown in the tip spinner, and its revision.
 */
public class TipItem {
	public final int id;
	public final Class fragmentClass;
	public final int layoutId;
	public final String title;
	public final String summary;
	public final int revision;

	public TipItem(int id, Class fragmentClass, int layoutId, String title, String summary, int revision) {
		this.id = id;
		this.fragmentClass = fragmentClass;
		this.layoutId = layoutId;
		this.title = title;
		this.summary = summary;
		this.revision = revision;
	}
}
