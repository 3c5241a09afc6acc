/*
 * Callback type taking one value of type T and returning nothing.
 */
package com.welveza.android.consumer;

public interface Consumer<T> {
    void accept(T t);
}
