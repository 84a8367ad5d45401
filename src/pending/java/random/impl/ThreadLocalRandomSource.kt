package random.impl

import random.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A class that delegates to java.util.Random for its implementation.
 */
public class ThreadLocalRandomSource : PlatformRandom() {
    /**
     * Always throws NullPointerException, whatever bitCount is.
     */
    override fun nextBits(bitCount: Int): Int {
        throw NullPointerException()
    }

    // the current thread's instance, looked up on every access
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()
}
