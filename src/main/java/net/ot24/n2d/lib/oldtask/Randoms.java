/*
 * Random helpers: an integer from 0 to 65535, as an int or its decimal string, and a random UUID
 * string.
 */
package net.ot24.n2d.lib.oldtask;

import java.util.Random;
import java.util.UUID;

public final class Randoms {

    Randoms() {
    }

    public static String nextIntString() {
        Integer r = nextInt();
        return r.toString();
    }

    /**
     * A new Random is made on each call; the bound 65536 gives the range 0 to 65535 inclusive.
     */
    public static int nextInt() {
        return new Random().nextInt(65536);
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }
}
