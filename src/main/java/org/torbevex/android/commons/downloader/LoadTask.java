package org.torbevex.android.commons.downloader;

/**
 * Unit of work for TaskExecutor. Keys are held in a HashSet, so they need consistent equals and
 * hashCode.
 */
public interface LoadTask {
	
	/**
	 * Run closure code
	 */
	void run();
	
	/**
	 * Return key of task. If two tasks have equal keys
	 * then only one could be run at the same time
	 * @return non-null task key
	 */
	Object getKey();

}
