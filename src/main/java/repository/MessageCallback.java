/*
 * Declares one callback that receives an int together with a string.
 */
package repository;

public interface MessageCallback {
    void onMessage(int i, String str);
}
