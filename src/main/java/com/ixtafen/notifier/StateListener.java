/*
 * Listener for list-style change events: reset, move, insert, range insert, remove, change, plus
 * start and completion.
 */
package com.ixtafen.notifier;

public interface StateListener<T> {
    void onReset();
    void onItemMoved(int fromIndex, int toIndex);
    void onItemInserted(int index, T value);
    void onRangeInserted(int start, int count);
    void onItemRemoved(int index);
    void onItemChanged(int index, T value);
    void onStart();
    void onComplete();
}
