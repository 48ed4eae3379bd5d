/*
 * Describes a database entity with a name, an optional themed icon and a trigger.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.LegacyEntity
import noria.model.ThemeKey
import noria.model.Trigger

interface AuthenticationWidgetItemExtensionEntity : LegacyEntity {
  var name: String

  var icon: ThemeKey<String>?

  var trigger: Trigger
}
