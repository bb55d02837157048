package com.lanmedor.ui.custommodules.iknowandroidutils.callback;

/**
 * A callback that hands over one result together with one extra value.
 */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
