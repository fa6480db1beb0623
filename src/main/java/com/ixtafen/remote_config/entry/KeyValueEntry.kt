/*
 * Holds an optional key and value and gives entries value equality: two entries are equal, and
 * hash alike, when their keys and values both match, nulls included.
 */
package com.ixtafen.remote_config.entry

class KeyValueEntry<K, V> {
    var key: K? = null
        private set
    var value: V? = null
        private set

    constructor()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val entry = other as? KeyValueEntry<*, *> ?: return false
        if (if (key != null) key != entry.key else entry.key != null) return false
        return if (value != null) value == entry.value else entry.value == null
    }

    override fun hashCode(): Int {
        var result = 0
        // Mixes the key first, then the value, so a key hash of 1 and a value hash of 2 give 31 *
        // 1 + 2 = 33; a null part counts as 0.
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Entry(key=$key, value=$value)"
    }
}
