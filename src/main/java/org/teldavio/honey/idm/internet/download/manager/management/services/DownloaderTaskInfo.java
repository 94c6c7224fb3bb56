/*
 * Holds the parcelable status of one downloader task (sort key, run state, retry time and task
 * number) and orders such records by item id, then by task number.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.torbevex.android.commons.util.DurationFormat;

public class DownloaderTaskInfo implements Parcelable, Comparable {
	public static final Parcelable.Creator CREATOR = new DownloaderTaskInfoCreator();

	public static final int STATE_RUNNING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_WILL_RETRY_AFTER = 5;

	public long sortKey = -1;
	public int state = STATE_WAITING;
	public long resumeTime = -1;
	public int taskId = -1;

	public int compareInfo(final DownloaderTaskInfo another) {
		// Records are ordered by sortKey first, and taskId decides only when keys tie: sortKey 7
		// with taskId 3 sorts before sortKey 7 with taskId 5.
		final long diff = (int) (this.sortKey - another.sortKey);
		if (diff == 0) {
			final int selfIndex = taskId - another.taskId;
			return selfIndex == 0 ? 0 : (selfIndex <= 0 ? -1 : 1);
		}

		return (diff <= 0) ? -1 : 1;
	}

	public void markWorking() {
		state = STATE_RUNNING;
	}

	public void assignTo(final int taskNumber, final DownloadItem item) {
		this.taskId = taskNumber;
		// The sort key is the item id, so all tasks of one item sort together.
		this.sortKey = item.id;
		this.resumeTime = -1;
		this.state = STATE_WAITING;
	}

	public void scheduleRetry(final long milisTimeout) {
		this.state = STATE_WILL_RETRY_AFTER;
		// resumeTime is an absolute wall-clock time. A 30000 ms timeout scheduled at time T makes
		// toString show the remaining time, T+30000 minus now.
		this.resumeTime = System.currentTimeMillis() + milisTimeout;
	}

	public void markFailed() {
		this.state = STATE_FAILED;
		this.resumeTime = -1;
	}

	public void markCompleted() {
		this.state = STATE_COMPLETED;
		this.resumeTime = -1;
	}

	// Function for sorting
	@Override
	public int compareTo(Object another) {
		return compareInfo((DownloaderTaskInfo) another);
	}

	public void markWaiting() {
		this.state = STATE_WAITING;
		this.resumeTime = -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Indexed directly by the state value: STATE_RUNNING (1) maps to "working", and
	 * STATE_WILL_RETRY_AFTER (5) maps to "retry".
	 */
	private static final String[] stateNames = new String[] {
		"starting", "working",
		"waiting", "completed",
		"failed", "retry" };

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Task#").append(taskId).append(":");

		if (state == STATE_WILL_RETRY_AFTER) {
			final long forSeconds = resumeTime - System.currentTimeMillis();
			sb.append(stateNames[state]).append("[").append(DurationFormat.formatMillis(forSeconds)).append("]");
		} else if (state == STATE_RUNNING) {
			sb.append(stateNames[state]);
		} else {
			sb.append(stateNames[state]);
		}

		sb.append("\n");

		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written as long, int, long, int, and the creator must read them back in this
		// same order.
		out.writeLong(sortKey);
		out.writeInt(state);
		out.writeLong(resumeTime);
		out.writeInt(taskId);
	}
}
