/*
 * Holds one byte range of a download: start offset, size, bytes already loaded and progress flags.
 * Atomic holders let these fields be read and set from several threads without locking.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadPart implements Serializable {
    public AtomicLong start = new AtomicLong();
    public AtomicLong alreadyLoaded = new AtomicLong();
    public AtomicLong size = new AtomicLong();
    public AtomicBoolean inProgress = new AtomicBoolean();
    public AtomicBoolean done = new AtomicBoolean();

    private volatile boolean cancelled = false;

    @Override
    public String toString() {
        return "Part start=" + start.get() + " size=" + size.get();
    }
}
