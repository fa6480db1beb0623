package com.ixtafen.notifier;

/**
 * Change notifications; start and count give an index range.
 */
public interface StateListener<T> {
    void onReset();
    void onRangeChanged(int start, int count);
    void onItemChanged(int index, T value);
    void onRangeRemoved(int start, int count);
    void onItemRemoved(int index);
    void onItemInserted(int index, T value);
    void onClear();
    void onComplete();
}
