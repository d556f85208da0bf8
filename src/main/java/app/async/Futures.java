/*
 * Hands out a new, not-yet-completed CompletableFuture for a caller to complete later.
 */
package app.async;

import java.util.concurrent.CompletableFuture;

public abstract class Futures {


    public static CompletableFuture newFuture() {
        return new CompletableFuture<>();
    }
}
