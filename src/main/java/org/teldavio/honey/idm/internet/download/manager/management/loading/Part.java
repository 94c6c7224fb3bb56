/*
 * Describes download parts as a singly linked list: each node holds its start offset, bytes loaded
 * and started and completed flags. write stores the list with an int marker before each node, 1
 * followed by its fields, and a final 0. read builds the list back, and a list that starts with 0
 * reads as null, so writing a null root round-trips. totalLoaded sums loaded over the node it is
 * called on and all following nodes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Part descriptor
 */
public class Part implements Serializable {
    /**
     * Following part in the list, or null for the last.
     */
    Part next;
    public boolean started;
    public long start;
    public long loaded;
    public boolean completed;

    private Part() {
    }

    public Part(long start, Part next) {
        this.start = start;
        this.next = next;
    }

    public static Part read(ObjectInputStream stream)
            throws IOException {
        int flag = stream.readInt();
        if (flag == 0) {
            return null;
        }
        Part root = new Part();
        Part part = root;
        for (; ; ) {
            part.started = stream.readBoolean();
            part.start = stream.readLong();
            part.loaded = stream.readLong();
            part.completed = stream.readBoolean();
            flag = stream.readInt();
            if (flag == 0) {
                break;
            } else {
                // A marker other than 0 means another node follows, so it is linked on and filled
                // by the next pass.
                part = part.next = new Part();
            }
        }

        return root;
    }

    public static void write(ObjectOutputStream stream, Part root)
            throws IOException {
        for (Part node = root; node != null; node = node.next) {
            stream.writeInt(1);
            stream.writeBoolean(node.started);
            stream.writeLong(node.start);
            stream.writeLong(node.loaded);
            stream.writeBoolean(node.completed);
        }
        stream.writeInt(0);
    }

    public long totalLoaded() {
        Part part = this;
        long toreturn = 0;
        while (part != null) {
            toreturn += part.loaded;
            part = part.next;
        }
        return toreturn;
    }

    public String toString() {
        return "part(start=" + start + ",loaded=" + loaded + ")";
    }
}
