/*
 * Turns a per-item key selector into a lookup by list index.
 */
package com.ellanix.ui

class ItemKeyAdapter(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int) = key(items[i])
}
