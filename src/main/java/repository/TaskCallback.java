/*
 * Adds a signal that a task has finished to the message callback.
 */
package repository;

public interface TaskCallback extends MessageCallback {
    void notifyFinished();
}
