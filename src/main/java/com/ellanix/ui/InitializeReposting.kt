/*
 * Gives UI code a top-level suspend entry point to Engine.initializeReposting.
 */
package com.ellanix.ui

import com.ellanix.Engine

suspend fun initializeReposting() {
    Engine.initializeReposting()
}
