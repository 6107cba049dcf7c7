/*
 * Key selector that returns null for any item, so it supplies no key.
 */
package com.ellanix.ui

internal val DefaultItemKey: (Any?) -> Any? = { _ -> null }
