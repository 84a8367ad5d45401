/*
 * Receives an enqueued Call's outcome: onFailure gets the IOException, and onResponse may itself
 * throw one.
 */
package net.sydalor;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException iOException);

    void onResponse(Call call, Request request) throws IOException;
}
