package com.dalritix.lichengbao.network;

import java.io.IOException;

/**
 * Signals that {@code Base64} encoded data is invalid.
 */
public class Base64DataException extends IOException {

    /**
     * Constructs the exception with the given error detail message.
     */
    public Base64DataException(String detailMessage) {
        // As an IOException, callers can catch it with other stream read errors.
        super(detailMessage);
    }
}
