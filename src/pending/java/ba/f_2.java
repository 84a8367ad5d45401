package ba;

import V9.p_2;

public interface f_2<D, E, V> extends g_2<V>, p_2<D, E, V> {
    void b();
}
