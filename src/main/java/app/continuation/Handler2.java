package app.continuation;

import kotlin.reflect.i_2;

/**
 * Callback taking one argument plus a property reference; what is returned depends on the
 * implementation.
 */
public interface Handler2 {
    Object handle(Object arg, i_2 property);
}
