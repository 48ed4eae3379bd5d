/*
 * Backs the widget item entity with database storage. Every property read or write goes through
 * RTget or RTset, using this entity's id and an attribute id taken from the shared schema object.
 * Getters cast the stored value to the declared type.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import noria.model.ThemeKey
import noria.model.Trigger

class AuthenticationWidgetItemExtensionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: AuthenticationWidgetItemExtensionEntityGeneratedSchema,
) : BaseEntity(eid, AuthenticationWidgetItemExtensionEntity::class, initialized),
    AuthenticationWidgetItemExtensionEntity {
  /**
   * Icon is the only property read with a nullable cast.
   */
  override var icon: ThemeKey<String>?
    get() = RTget(this, entitySchema.iconAttr) as ThemeKey<String>?
    set(key) {
      RTset(this, entitySchema.iconAttr, key)
    }

  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(s) {
      RTset(this, entitySchema.nameAttr, s)
    }

  override var trigger: Trigger
    get() = RTget(this, entitySchema.triggerAttr) as Trigger
    set(trigger) {
      RTset(this, entitySchema.triggerAttr, trigger)
    }
}
