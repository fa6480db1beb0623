/*
 * An ArrayList whose opt returns null for an out-of-range index instead of throwing. It also
 * returns null for a stored null element.
 */
package com.ixtafen.util

open class OptList<T> : ArrayList<T> {

    constructor() : super()

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(c: Collection<T>) : super(c)

    override val size: Int
        get() = super.size

    fun opt(index: Int): T? = if (index in 0 until size) get(index) else null

    override fun removeAt(index: Int): T = super.removeAt(index)
}
