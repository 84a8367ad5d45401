/*
 * Joins g_2 and p_2 over D, E, V, adding a no-argument void b().
 */
package ba;

import kotlin.jvm.functions.Function2;

public interface f_2<D, E, V> extends g_2<V>, p_2<D, E, V> {
    void b();
}
