package fleet.authentication

import example.Host
import fleet.dock.api.PropertiesFile
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import noria.model.ActionId
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class AuthenticationPluginTest {
  @TempDir
  lateinit var home: File

  /** Starts the stand-in host on [home] and loads the plug-in; [input] answers the console. Returns what was printed. */
  private fun host(input: String = "", body: suspend Host.() -> Unit): String {
    val out = ByteArrayOutputStream()
    val console = System.out
    System.setIn(input.byteInputStream())
    System.setOut(PrintStream(out, true))
    try {
      runBlocking { Host(home, this).apply { load() }.body() }
    } finally {
      System.setOut(console)
    }
    return out.toString()
  }

  private val localStorage get() = PropertiesFile(File(home, "local-storage.properties"))
  private val keychain get() = PropertiesFile(File(home, "keychain.properties"))

  @Test
  fun `loading adds the header button, the owned actions and the settings page, and restores nobody`() {
    host {
      val header = WindowHeaderBarExtensionEntity.all().single { it.key == WindowHeaderBarKeys.loginProfileButton }
      header.bar
      header.popup
      val owners = mapOf(ActionId("log-in-to-JBA") to "Settings Popup", ActionId("manage-licenses") to "Settings Popup")
      assertEquals(owners, plugin.actionOwnerMap)
      assertEquals(owners.keys.toList(), plugin.actionList.map { it.id })
      assertEquals(listOf("Account and Region"), plugin.settingsPages.map { it.second.name })
      assertTrue(JbaAuthenticationStatusEntity.single().triedToRecover)
      assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
    }
  }
}
