package com.ellanix.workon_admins_new1

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.ellanix.stubs.RunApp
import com.ellanix.stubs.StubServer
import kotlinx.coroutines.Dispatchers
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer().start()
            RunApp.pointAppAt(server)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    @Test
    fun withNoSavedLoginTheAdminLoginShows() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("관리자 로그인").fetchSemanticsNodes().isNotEmpty() }
    }
}
