package net.sydalor;

import net.http.Chain;

public interface ResponseFactory {
    Request createResponse(Chain chain);
}
