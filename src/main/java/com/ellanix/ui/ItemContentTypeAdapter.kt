/*
 * Turns a per-item content type selector into a lookup by list index.
 */
package com.ellanix.ui

class ItemContentTypeAdapter(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
