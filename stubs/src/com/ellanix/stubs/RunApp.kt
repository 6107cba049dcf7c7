/*
 * STAND-IN HOST: there is no Android device here. This starts the stubs/ server, points the app at it and
 * runs MainActivity under Robolectric, then prints the text that the screen shows.
 * Run it with: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.ellanix.stubs

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.ellanix.workon_admins_new1.MainActivity
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RunApp {
    private val server = StubServer().start().also {
        pointAppAt(it)
        StubLocation.moveTo(37.5665, 126.9780) // the device stands at the centre of the seed's field F001
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    @Test
    fun run() {
        rule.mainClock.advanceTimeBy(3_000)
        rule.waitForIdle()
        Thread.sleep(2_000)
        rule.waitForIdle()
        println("---- the screen shows ----")
        println(screenText(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString("\n"))
        server.stop()
    }

    companion object {
        /** Points every URL setting of the app at [server]. */
        fun pointAppAt(server: StubServer) {
            System.setProperty("workon.base_url", server.url)
            System.setProperty("workon.sms_url", server.url + "sms/proc_sms_m.php")
            System.setProperty("workon.holiday_url", server.url + "holidays")
            for (host in listOf("photos", "files", "images")) System.setProperty("workon.${host}_url", server.url.trimEnd('/'))
        }

        /** The texts, field contents and descriptions on the screen, top to bottom. */
        fun screenText(node: SemanticsNode): List<String> {
            val own = listOfNotNull(
                node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
                node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" },
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            ).filter { it.isNotBlank() }
            return own + node.children.flatMap { screenText(it) }
        }
    }
}
