package com.lanmedor.core.core.interfaces;

/** Answer of a BaseAPIService request, delivered on the main thread. */
public interface ResponseListener {
    /** The response body of a successful request. */
    void onSuccess(String response);

    /** Why the request failed: the error body of an HTTP error, or the network error text. */
    void onFailure(String error);
}
