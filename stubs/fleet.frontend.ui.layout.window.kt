// Stand-in for the host's window header: its extension entities and the current window.
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import noria.ContextKey
import noria.NoriaContext
import noria.StateCell
import noria.windowManagement.api.Window

interface WindowHeaderBar {
  fun render(context: NoriaContext, shownState: StateCell)
}

interface WindowHeaderPopup {
  fun render(context: NoriaContext)
}

object WindowHeaderBarKeys {
  const val loginProfileButton = "loginProfileButton"
}

class WindowHeaderBarExtensionEntity(override val eid: Int) : Entity {
  val key: String by keyAttr
  val bar: WindowHeaderBar by barAttr
  val popup: WindowHeaderPopup by popupAttr

  companion object : EntityType<WindowHeaderBarExtensionEntity>(::WindowHeaderBarExtensionEntity) {
    val keyAttr = Attribute<String>()
    val barAttr = Attribute<WindowHeaderBar>()
    val popupAttr = Attribute<WindowHeaderPopup>()
  }
}

val LocalWindowEntity = ContextKey<Window>()
