// The start: a short stand-in host that loads AuthenticationPlugin in one window and reads commands from the console.
package example

import com.jetbrains.rhizomedb.Db
import fleet.authentication.AuthenticationPlugin
import fleet.authentication.AuthenticationWidgetItemExtensionEntity
import fleet.common.region.RegionSettings
import fleet.common.settings.SettingsLocation
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.region.Regions
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugin
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import noria.NoriaContext
import noria.StateCell
import noria.model.ActionContext
import noria.model.ActionBuilder
import noria.model.ActionId
import noria.model.CommonDataKeys
import noria.model.ThemeKey
import noria.model.Trigger
import noria.windowManagement.api.Window
import noria.windowManagement.api.WindowManager

/** The host's services (keychain and local storage in [home], region settings) and one window. */
class Host(home: File, outer: CoroutineScope) {
  val window = Window(1)
  /**
   * Adding SupervisorJob() replaces the outer Job, so plug-in work is not a child of the caller
   * and one failure does not cancel the rest. The region starts as global, and storage and
   * keychain are properties files in home, which the test reads directly.
   */
  val pluginScope = PluginScope(
    outer.coroutineContext + SupervisorJob() + RegionSettings(Regions.global.externalId) +
      LocalStorage(File(home, "local-storage.properties")) + KeychainApi(File(home, "keychain.properties"))
  )
  lateinit var plugin: ContributionScope
  /**
   * What was rendered last. It starts empty, so before any show main's range check rejects every
   * press.
   */
  var shown = NoriaContext(emptyMap()) {}
  /**
   * The header widget sets this cell when the signed-in user's button is pressed; press reads it
   * to open the popup.
   */
  private var shownState = StateCell()

  suspend fun load() {
    // The store is process-wide and the test creates several hosts in one process, so each load
    // starts with no entities.
    Db.clear()
    plugin = loadPlugin(AuthenticationPlugin(), pluginScope)
    // Lets work the plug-in starts at load end, such as restoring the stored user, before anything
    // is shown.
    settle()
  }

  /** Waits until the work the plug-in started has ended, then prints the new notifications. */
  suspend fun settle() {
    do {
      // Joining children can let them launch more, so the loop repeats until a snapshot is empty.
      // For example, a launched log-in joins in round one, work it started joins in round two, and
      // round three finds none.
      val work = pluginScope.coroutineContext[Job]!!.children.toList()
      work.joinAll()
    } while (work.isNotEmpty())
    // Printed notifications are deleted, so a later settle does not print them again.
    change {
      NotificationEntity.all().forEach {
        println("Notification: ${it.title}: ${it.text}")
        it.delete()
      }
    }
  }

  private fun show(body: NoriaContext.(StateCell) -> Unit) {
    // A fresh cell per rendering, so press sees only a click on what was shown last.
    shownState = StateCell()
    shown = NoriaContext(mapOf(LocalWindowEntity to window)) { runAction(it.actionId) }
    shown.body(shownState)
    // Each pressable is numbered as "[n] label", the n that press takes.
    shown.lines.forEach(::println)
  }

  /**
   * Looked up on each use; single throws unless exactly one header entry has this key, so bar and
   * popup need the plug-in loaded.
   */
  private val header get() = WindowHeaderBarExtensionEntity.all().single { it.key == WindowHeaderBarKeys.loginProfileButton }

  fun bar() = show { header.bar.render(this, it) }

  fun popup() = show { header.popup.render(this) }

  fun settings() = show {
    plugin.settingsPages.forEach { (group, page) ->
      text("== ${page.name} ==")
      page.render(this, group, null, SettingsLocation.LOCAL)
    }
  }

  /** Presses the n-th pressable thing of what was shown last; a pressed user shows the popup. */
  suspend fun press(n: Int) {
    // Kept before running, because the pressed work may show again and replace shownState.
    val state = shownState
    // n is 1-based like the labels, so n = 1 is index 0; main checks the range first.
    run(shown.pressables[n - 1])
    if (state.value) popup()
  }

  suspend fun action(id: String) = run { runAction(ActionId(id)) }

  fun printActions() = plugin.actionList.forEach { println("${it.id.id}: ${it.name} (owner: ${plugin.actionOwnerMap[it.id]})") }

  private suspend fun run(work: suspend () -> Unit) {
    // Launched rather than called, so the work is a child of the plug-in job and settle waits for
    // it and all it starts.
    pluginScope.launch { work() }
    settle()
  }

  private suspend fun runAction(id: ActionId) {
    val presenter = plugin.actionList.single { it.id == id }.presenter(ActionBuilder())
    // Supplies the two data keys the log-in action requires.
    presenter.callback(ActionContext(mapOf(CommonDataKeys.windowManagerActionDataKey to WindowManager(), CommonDataKeys.windowActionDataKey to window)))
  }
}

fun main() = runBlocking {
  // With host.home set, the storage files outlive the run, so the next start can restore the
  // stored user.
  val home = System.getProperty("host.home")?.let(::File) ?: Files.createTempDirectory("host").toFile()
  home.mkdirs()
  val host = Host(home, this)
  host.load()
  // One popup item, as another plug-in would add it.
  change {
    new(AuthenticationWidgetItemExtensionEntity::class) {
      name = "JetBrains Account"
      icon = ThemeKey("icon.account")
      trigger = Trigger(ActionId("manage-licenses"))
    }
  }
  println("Host folder: $home. Commands: bar, popup, settings, press N, actions, action ID, quit")
  while (true) {
    // Limit 2 keeps the rest of the line as one argument. A blank line gives one empty word, and
    // the end of input ends the loop.
    val words = (readlnOrNull() ?: break).trim().split(Regex("\\s+"), limit = 2)
    // A press with a missing, non-numeric or out-of-range number prints the allowed range: 1..3
    // with three pressables, or 1..0 with none.
    when (words[0]) {
      "bar" -> host.bar()
      "popup" -> host.popup()
      "settings" -> host.settings()
      "press" -> words.getOrNull(1)?.toIntOrNull()?.takeIf { it in 1..host.shown.pressables.size }?.let { host.press(it) }
        ?: println("Press one of 1..${host.shown.pressables.size}")
      "actions" -> host.printActions()
      "action" -> host.action(words.getOrElse(1) { "" })
      "quit" -> break
      "" -> {}
      else -> println("Unknown command: ${words[0]}")
    }
  }
}
