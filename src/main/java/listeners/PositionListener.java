package listeners;

/**
 * Told which page an image viewer shows after the user pages to it.
 *
 * Callers implement it under two names for the one moment; each overrides one of them, and the
 * other hands the call on to it.
 */
public interface PositionListener {

    default void onPositionChanged(int position) { onPositionSelected(position); }

    default void onPositionSelected(int position) { onPositionChanged(position); }
}
