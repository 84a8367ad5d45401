/*
 * Combines d_2 and a_2, adding a String a() and a boolean d(Object).
 */
package ba;

public interface c_2<T> extends d_2, a_2 {
    String a();

    boolean d(Object value);
}
