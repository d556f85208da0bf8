package drag;

/**
 * A list row that reacts when an ItemTouchHelper callback starts or ends dragging it.
 *
 * The callbacks and the rows use six name pairs for the same two moments. Each row overrides one
 * start and one end method; every other name is a default that hands the call on around a ring,
 * so whichever name a callback calls reaches the one the row overrides.
 */
public interface DragStateListener {

    default void onStartDrag() { onDragStarted(); }

    default void onDragStarted() { onItemSelected(); }

    default void onItemSelected() { fadeToHighlight(); }

    default void fadeToHighlight() { onStartDrag(); }

    default void onEndDrag() { onDragFinished(); }

    default void onDragFinished() { onItemClear(); }

    default void onItemClear() { onItemCleared(); }

    default void onItemCleared() { onDragEnded(); }

    default void onDragEnded() { fadeToNormal(); }

    default void fadeToNormal() { onEndDrag(); }
}
