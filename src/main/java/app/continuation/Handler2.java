/*
 * Single-method callback that takes any object plus a Kotlin property reference and returns an
 * object.
 */
package app.continuation;

import kotlin.reflect.KProperty;

public interface Handler2 {
    Object handle(Object arg, KProperty property);
}
