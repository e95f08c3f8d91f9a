package com.alsabex.base.http;

import java.io.IOException;

/** Carries the HTTP status code of a failed response. */
public final class HttpStatusException extends IOException {

    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("HTTP " + statusCode);
        // The status is kept in a field so callers can read the number without parsing the
        // message.
        this.statusCode = statusCode;
    }
}
