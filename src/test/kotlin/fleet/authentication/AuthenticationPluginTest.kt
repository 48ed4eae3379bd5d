/*
 * Drives the plug-in through the example host, with the console redirected: stdin answers the
 * sign-in and dialog prompts, and stdout is captured for assertions. Sign-in answers are "Name
 * <email>" lines, and an empty line cancels. Tests check the shown lines, the entity state, the
 * printed output and the two properties files. Several hosts in one test share the same folder, so
 * what one stores the next restores.
 */
package fleet.authentication

import example.Host
import fleet.common.region.getRegionSettings
import com.jetbrains.rhizomedb.Db
import fleet.dock.api.PropertiesFile
import fleet.dock.connectors.LicenseData
import fleet.dock.connectors.region.Regions
import fleet.kernel.change
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.PrintStream
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import noria.model.ActionId
import noria.model.ThemeKey
import noria.model.Trigger
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class AuthenticationPluginTest {
  /**
   * JUnit gives each test a new folder, so no test sees another's stored user or token.
   */
  @TempDir
  lateinit var home: File

  /** Starts the stand-in host on [home] and loads the plug-in; [input] answers the console. Returns what was printed. */
  private fun host(input: String = "", body: suspend Host.() -> Unit): String {
    val out = ByteArrayOutputStream()
    val console = System.out
    // Stdin is replaced before load, so everything the host reads comes from input.
    System.setIn(input.byteInputStream())
    // Autoflush makes every printed line reach the buffer before it is read.
    System.setOut(PrintStream(out, true))
    try {
      runBlocking { Host(home, this).apply { load() }.body() }
    } finally {
      // Restored in finally, so a failing assertion does not leave stdout captured.
      System.setOut(console)
    }
    return out.toString()
  }

  /**
   * These read the same files the host's LocalStorage and KeychainApi were given.
   */
  private val localStorage get() = PropertiesFile(File(home, "local-storage.properties"))
  private val keychain get() = PropertiesFile(File(home, "keychain.properties"))

  @Test
  fun `loading adds the header button, the owned actions and the settings page, and restores nobody`() {
    host {
      bar()
      assertEquals(listOf("[1] Log In"), shown.lines)
      // The action list must hold both ids in this order.
      val owners = mapOf(ActionId("log-in-to-JBA") to "Settings Popup", ActionId("manage-licenses") to "Settings Popup")
      assertEquals(owners, plugin.actionOwnerMap)
      assertEquals(owners.keys.toList(), plugin.actionList.map { it.id })
      assertEquals(listOf("Account and Region"), plugin.settingsPages.map { it.second.name })
      assertTrue(JbaAuthenticationStatusEntity.single().triedToRecover)
      assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
    }
  }

  /**
   * Takes the number between the brackets of the first line ending in "] label"; "[3] Log Out"
   * gives 3.
   */
  private suspend fun Host.press(label: String) = press(shown.lines.first { it.endsWith("] $label") }.substringAfter('[').substringBefore(']').toInt())

  /**
   * Null for every status but Authenticated, including LoggingIn.
   */
  private fun signedIn() = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user

  @Test
  fun `log in shows progress while signing in, then signs the user in and stores user and token`() {
    var statusDuringSignIn: JbaAuthenticationStatus? = null
    val out = host {
      val answer = "Ada Lovelace <ada@example.org>\n".byteInputStream()
      // The first read happens while the log-in waits for its answer, so the status recorded there
      // must be LoggingIn; the elvis keeps only that first value.
      System.setIn(object : InputStream() {
        override fun read(): Int {
          statusDuringSignIn = statusDuringSignIn ?: jbaAuthenticationStatus()
          return answer.read()
        }
      })
      action("log-in-to-JBA")
      assertEquals("ada@example.org", signedIn()?.email)
      bar()
      assertEquals(listOf("[1] Ada Lovelace"), shown.lines)
    }
    assertTrue(statusDuringSignIn is JbaAuthenticationStatus.LoggingIn)
    assertTrue("Opened in browser: https://oauth.account.jetbrains.com/oauth2/auth?client_id=fleet" in out)
    // The user is stored as JSON under this key, and the token under the email in the keychain.
    assertEquals("""{"name":"Ada Lovelace","email":"ada@example.org"}""", localStorage["LastSignedJbaUserStorageKey.0"])
    assertTrue(keychain["JBA Token/ada@example.org"]!!.isNotEmpty())
  }

  @Test
  fun `log-in address is the China one in China and the property's when set`() {
    val china = host("\n") {
      // The region is set before the action, so the log-in sees it; the empty answer cancels, as
      // only the printed address matters.
      pluginScope.coroutineContext.getRegionSettings().setRegionId(Regions.china.externalId)
      action("log-in-to-JBA")
    }
    assertTrue("https://oauth.account.jetbrains.com.cn/oauth2/auth?" in china)
    System.setProperty("fleet.jba.oauth.url", "http://localhost:1")
    try {
      assertTrue("http://localhost:1/oauth2/auth?" in host("\n") { action("log-in-to-JBA") })
    } finally {
      // Cleared in finally, so later tests use the default address.
      System.clearProperty("fleet.jba.oauth.url")
    }
  }

  @Test
  fun `a cancelled sign-in shows the error notification and signs nobody in`() {
    val out = host("\n") {
      action("log-in-to-JBA")
      assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
    }
    assertTrue("Notification: Unable to log in to JetBrains Account: The sign-in was cancelled" in out)
  }

  @Test
  fun `a second log-in replaces the first user`() {
    // One answer line per log-in; afterwards exactly one user entity remains.
    host("Ada Lovelace <ada@example.org>\nBob Smith <bob@example.org>\n") {
      action("log-in-to-JBA")
      action("log-in-to-JBA")
      assertEquals(listOf("bob@example.org"), JbaUser.all().map { it.email })
      assertEquals("bob@example.org", signedIn()?.email)
    }
    assertTrue("bob@example.org" in localStorage["LastSignedJbaUserStorageKey.0"]!!)
  }

  @Test
  fun `a new start restores the stored user`() {
    host("Ada Lovelace <ada@example.org>\n") { action("log-in-to-JBA") }
    // The second host shares the folder, so it restores from the stored files.
    host { assertEquals("Ada Lovelace", signedIn()?.name) }
  }

  @Test
  fun `restore without a token removes the stored user, with an unreadable token clears both`() {
    // A stored user without a keychain token.
    localStorage["LastSignedJbaUserStorageKey.0"] = """{"name":"Ada Lovelace","email":"ada@example.org"}"""
    host { assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus()) }
    assertEquals(null, localStorage["LastSignedJbaUserStorageKey.0"])

    localStorage["LastSignedJbaUserStorageKey.0"] = """{"name":"Ada Lovelace","email":"ada@example.org"}"""
    // The token here is unreadable, so both entries are cleared.
    keychain["JBA Token/ada@example.org"] = "not a token"
    host { assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus()) }
    assertEquals(null, localStorage["LastSignedJbaUserStorageKey.0"])
    assertEquals(null, keychain["JBA Token/ada@example.org"])
  }

  @Test
  fun `log out from the popup clears user and token, and the popup offers log in`() {
    host("Ada Lovelace <ada@example.org>\n") {
      action("log-in-to-JBA")
      popup()
      press("Log Out")
      assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
      popup()
      assertEquals(listOf("[1] Log In"), shown.lines)
    }
    assertEquals(null, localStorage["LastSignedJbaUserStorageKey.0"])
    assertEquals(null, keychain["JBA Token/ada@example.org"])
  }

  @Test
  fun `manage licenses opens the account page`() {
    assertTrue("Opened in browser: https://account.jetbrains.com/" in host { action("manage-licenses") })
  }

  private fun Host.region() = Regions.fromExternalId(pluginScope.coroutineContext.getRegionSettings().selectedRegionId.value)

  /**
   * Writes the user directly, with no sign-in. After load the recovery flag is already set and no
   * progress exists, so the status is Authenticated. Of the two licences, only one gets a renderer
   * below.
   */
  private suspend fun Host.signInAda() = change {
    JbaAuthenticationStatusEntity.single().user = JbaUser("Ada Lovelace", "ada@example.org", "ada", "token", setOf(LicenseData("ai-pro"), LicenseData("other")), 0)
  }

  @Test
  fun `the popup shows the user, plaques for licenses with a renderer, other plug-ins' items that fire their trigger`() {
    val out = host {
      signInAda()
      change {
        new(FleetLicensePlaqueRenderer::class) {
          key = "ai-pro"
          renderer = LicensePlaque { context, license -> context.text("Plaque: ${license.key}") }
        }
        new(AuthenticationWidgetItemExtensionEntity::class) {
          name = "Help"
          icon = ThemeKey("icon.help")
          trigger = Trigger(ActionId("manage-licenses"))
        }
      }
      bar()
      press("Ada Lovelace")
      // Only pressables are numbered. The plaque appears for "ai-pro" alone, and the item label is
      // its icon id followed by its name.
      val expected = listOf("Ada Lovelace", "ada@example.org", "Plaque: ai-pro", "[1] icon.help Help", "[2] Manage Licenses", "[3] Log Out")
      assertEquals(expected, shown.lines)
      press("icon.help Help")
    }
    // Pressing the item fires its trigger, so the account page is the last thing printed.
    assertTrue(out.endsWith("Opened in browser: https://account.jetbrains.com/\n"))
  }

  @Test
  fun `refreshing licenses rewrites them, and writes nothing to a deleted user`() {
    host {
      signInAda()
      val user = JbaUser.single()
      user.refreshLicenses()
      // The refresh here ends with no licences and a positive update time.
      assertEquals(emptySet(), user.licenses)
      assertTrue(user.licenseUpdateTime > 0)
      // UNDISPATCHED runs the refresh up to its first suspension. The delete then lands
      // mid-refresh, and after join the licences are still unset.
      val refresh = pluginScope.launch(start = CoroutineStart.UNDISPATCHED) { user.refreshLicenses(dropCaches = true) }
      change { user.delete() }
      refresh.join()
      assertEquals(null, Db.read(user, JbaUser.LicensesAttr))
    }
  }

  @Test
  fun `switching region group with a user asks, and confirming logs out before setting the region`() {
    // The answer "1" confirms the switch dialog; "2" in the next test cancels it.
    val out = host("1\n") {
      signInAda()
      settings()
      // "( )" marks an unselected choice.
      press("( ) China")
      assertEquals(Regions.china, region())
      assertEquals(JbaAuthenticationStatus.NotAuthenticated, jbaAuthenticationStatus())
      press("Learn more <https://docs.example/help/installation.html#configuring-language-and-region-settings>")
    }
    assertTrue("== Confirm Region Switch ==" in out)
    assertTrue(out.endsWith("Opened in browser: https://docs.example/help/installation.html#configuring-language-and-region-settings\n"))
  }

  @Test
  fun `cancelling the region switch keeps user and region`() {
    host("2\n") {
      signInAda()
      settings()
      press("( ) China")
      assertEquals(Regions.global, region())
      assertEquals("Ada Lovelace", signedIn()?.name)
    }
  }

  @Test
  fun `the region is set at once without a user, and within a region group`() {
    val out = host {
      settings()
      press("( ) China")
      assertEquals(Regions.china, region())
      signInAda()
      // The region is set directly to global, so the next press stays within one region group.
      pluginScope.coroutineContext.getRegionSettings().setRegionId(Regions.global.externalId)
      settings()
      press("( ) Europe")
      assertEquals(Regions.europe, region())
      assertEquals("Ada Lovelace", signedIn()?.name)
    }
    // No dialog appears in either case.
    assertTrue("Confirm Region Switch" !in out)
  }
}
