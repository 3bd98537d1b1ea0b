/*
 * Contract checks that throw, carrying the given message, when a predicate is false.
 */
package net.ot24.util;

public final class Contract {

    /**
     * require throws IllegalArgumentException for bad caller input, invariant throws
     * IllegalStateException, and ensure throws a plain RuntimeException.
     */
    public static void require(boolean predicate, String message) {
        if (!predicate) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void invariant(boolean predicate, String message) {
        if (!predicate) {
            throw new IllegalStateException(message);
        }
    }

    public static void ensure(boolean predicate, String message) {
        if (!predicate) {
            throw new RuntimeException(message);
        }
    }
}
