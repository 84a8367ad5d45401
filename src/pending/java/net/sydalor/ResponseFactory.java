/*
 * Single-method type that builds a Request from an interceptor chain.
 */
package net.sydalor;

import okhttp3.Interceptor.Chain;

public interface ResponseFactory {
    Request createResponse(Chain chain);
}
