// Stand-in for the host's notifications: entities that the host prints.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

class NotificationEntity(override val eid: Int) : Entity {
  val title: String by TitleAttr
  val text: String by TextAttr

  companion object : EntityType<NotificationEntity>(::NotificationEntity) {
    val TitleAttr = Attribute<String>()
    val TextAttr = Attribute<String>()
  }
}

fun createErrorNotification(changeScope: ChangeScope, text: String, title: String): NotificationEntity =
  changeScope.new(NotificationEntity) {
    with(changeScope) {
      it[NotificationEntity.TitleAttr] = title
      it[NotificationEntity.TextAttr] = text
    }
  }
