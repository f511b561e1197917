package drop.doujin.android.request;

/**
 * Base of the library's background work. Every subclass synchronizes on the one shared lock, so
 * their work runs one at a time.
 */
public abstract class AsyncRunnable implements Runnable {
    protected static final Object lock = new Object();
}
