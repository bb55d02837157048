package com.lanmedor.ui.custommodules.richlinkpreview;

/**
 * Result of a RichPreview fetch, delivered on the main thread.
 */
public interface ResponseListener {
    void onData(MetaData metaData);

    void onError(Exception e);
}
