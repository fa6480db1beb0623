/*
 * An ArrayList that reports its changes to StateListener observers. Each mutating override
 * performs the ArrayList operation first. It then posts a notification through MainThreadPoster,
 * so listeners run later on the main thread. Inserts into an empty list also fire onStart, and
 * removals that leave it empty fire onComplete. addWithoutNotify and notifyAllData let callers add
 * items silently and then request a single onReset.
 */
package com.ixtafen.notifier

open class NotifyList<T> : ArrayList<T>() {
    /**
     * Being a HashSet, it ignores duplicate registrations, so a listener added twice is called
     * once per change.
     */
    internal val listeners = HashSet<StateListener<T>>()

    open fun addListener(listener: StateListener<T>) {
        listeners += listener
    }

    open fun removeListener(listener: StateListener<T>) {
        listeners -= listener
    }

    fun hasListener(listener: StateListener<T>): Boolean {
        return listeners.contains(listener)
    }

    protected fun hasListeners(): Boolean {
        return listeners.isEmpty().not()
    }

    private fun notifyListeners(call: StateListener<T>.() -> Unit) {
        if (listeners.isEmpty()) return

        // Snapshot taken now, so listeners added before the posted block runs are not called for
        // this change.
        val listeners = HashSet<StateListener<T>>()
        listeners.addAll(this.listeners)
        MainThreadPoster.post {
            listeners.forEach {
                // Listeners removed between posting and running are skipped.
                if (this.listeners.contains(it)) {
                    it.call()
                }
            }
        }
    }

    override fun add(element: T): Boolean {
        // Emptiness is captured before the insert; onStart fires when the list goes from empty to
        // non-empty.
        val isEmpty = isEmpty()
        // The size before insertion is the new element's index; for example, a 4-item list reports
        // onItemInserted(4, element).
        val index = size
        val result = super.add(element)
        notifyListeners {
            onItemInserted(index, element)
            if (isEmpty) {
                onStart()
            }
        }
        return result
    }

    fun addWithoutNotify(o: T) {
        try {
            // Exceptions from the insert are swallowed, and no listener is told about the insert.
            super.add(o)
        } catch (e: Exception) {
        }
    }


    override fun add(index: Int, element: T) {
        val isEmpty = isEmpty()
        super.add(index, element)
        notifyListeners {
            onItemInserted(index, element)
            if (isEmpty) {
                onStart()
            }
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        // An empty collection returns false with no notification, so onStart cannot fire from it.
        if (elements.isEmpty()) return false

        val isEmpty = isEmpty()
        val firstIndex = size
        val result = super.addAll(elements)
        if (result) {
            notifyListeners {
                // Bulk inserts are reported through onRangeInserted with the start index and count,
                // e.g. adding 3 items to a 5-item list gives (5, 3).
                onRangeInserted(firstIndex, elements.size)
                if (isEmpty) {
                    onStart()
                }
            }
        }
        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if (elements.isEmpty()) return false

        val isEmpty = isEmpty()
        val result = super.addAll(index, elements)
        if (result) {
            notifyListeners {
                onRangeInserted(index, elements.size)
                if (isEmpty) {
                    onStart()
                }
            }
        }
        return result
    }

    override fun set(index: Int, element: T): T {
        val isEmpty = isEmpty()
        // Setting the identical instance leaves the list untouched, but listeners are still
        // notified through onItemChanged.
        val result = if (get(index) === element) element else super.set(index, element)
        notifyListeners {
            onItemChanged(index, element)
            if (isEmpty) {
                onStart()
            }
        }
        return result
    }

    /**
     * The element passed in, when given, is inserted at toIndex in place of the removed item.
     */
    fun move(fromIndex: Int, toIndex: Int, element: T? = null) {
        if (fromIndex == toIndex) return

        // removeAt and add each notify as well, so a move posts three notifications, the last
        // being onItemMoved(fromIndex, toIndex).
        val t = removeAt(fromIndex)
        add(toIndex, element ?: t)
        notifyListeners {
            onItemMoved(fromIndex, toIndex)
        }
    }

    override fun remove(element: T): Boolean {
        // The index is looked up before removal so that onItemRemoved gets the position of the
        // first match, which is the one ArrayList.remove deletes.
        val index = indexOf(element)
        var result = false
        if (index >= 0) {
            result = super.remove(element)
            if (result) {
                notifyListeners {
                    onItemRemoved(index)
                    // Emptiness is read when the posted block runs, not at the moment of removal.
                    if (isEmpty()) {
                        onComplete()
                    }
                }
            }
        }
        return result
    }

    override fun removeAt(index: Int): T {
        val result = super.removeAt(index)
        notifyListeners {
            onItemRemoved(index)
            if (isEmpty()) {
                onComplete()
            }
        }
        return result
    }

    /**
     * Sends only onReset, with no index information; used after silent changes such as
     * addWithoutNotify.
     */
    fun notifyAllData() {
        notifyListeners {
            onReset()
        }
    }

    override val size: Int
        get() = super.size
}
