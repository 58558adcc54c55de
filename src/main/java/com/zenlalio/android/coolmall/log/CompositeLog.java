/*
 * Fans each LogWriter call out to every registered writer in insertion order, so several logs can
 * be driven as one. Writers are added, removed or cleared through the listener methods; open,
 * close, clear, flush, setLevel and log simply forward, while dump returns content from the first
 * writer able to supply it.
 */
package com.zenlalio.android.coolmall.log;

import java.io.IOException;
import java.util.Vector;

public class CompositeLog implements LogWriter {
    private Vector listeners;

    public CompositeLog() {
        this.listeners = new Vector();
    }

    /**
     * No duplicate check: adding the same writer twice makes it receive every forwarded call
     * twice.
     */
    public void addListener(LogWriter lw) {
        this.listeners.addElement(lw);
    }

    /**
     * Removes only the first matching entry and returns false when the writer was never added.
     */
    public boolean removeListener(LogWriter lw) {
        return this.listeners.removeElement(lw);
    }

    public void clearListeners() {
        this.listeners.removeAllElements();
    }

    public int count() {
        return this.listeners.size();
    }

    @Override
    public void open() {
        int i = 0;
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).open();
            i++;
        }
    }

    @Override
    public void close() {
        int i = 0;
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).close();
            i++;
        }
    }

    @Override
    public void clear() {
        int i = 0;
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).clear();
            i++;
        }
    }

    @Override
    public void flush() {
        int i = 0;
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).flush();
            i++;
        }
    }

    @Override
    public void setLevel(int flag) {
        int i = 0;
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).setLevel(flag);
            i++;
        }
    }

    @Override
    public void log(String level, String tag, String message) throws IOException {
        int i = 0;
        // An IOException from one writer ends the loop, so writers after it miss that message.
        while (i < this.listeners.size()) {
            ((LogWriter) this.listeners.elementAt(i)).log(level, tag, message);
            i++;
        }
    }

    /**
     * Returns the content of the first listener that dumps without an IOException;
     * throws if that content is null or every listener fails.
     */
    @Override
    public LogResult dump() throws IOException {
        int i = 0;
        while (i < this.listeners.size()) {
            // Example: if writer A throws, B returns null and C holds content, A is skipped, B's
            // null ends the search and an IOException is thrown without asking C.
            LogWriter lw = (LogWriter) this.listeners.elementAt(i);
            LogResult logResult;
            try {
                logResult = lw.dump();
            } catch (IOException e) {
                i++;
                continue;
            }
            if (logResult != null) {
                return logResult;
            }
            break;
        }
        throw new IOException("Cannot get log content");
    }
}
