/*
 * Relays each message to its ActionAnimator's advance for one item, and stops relaying once cancel
 * is called; cancelling cannot be undone.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

  final ActionAnimator animator;
  private final long itemId;
  private final ActionsAdapter adapter;
  private boolean cancelled = false;

  ScrollHandler(ActionAnimator animator, long itemId, ActionsAdapter adapter) {
      this.animator = animator;
      this.itemId = itemId;
      this.adapter = adapter;
  }

  public void cancel() {
      cancelled = true;
  }

  @Override
  public void handleMessage(Message msg) {
      // The flag keeps any message that still arrives after cancel from moving the row.
      if (!cancelled) {
          animator.advance(adapter, itemId);
      }
  }

}
