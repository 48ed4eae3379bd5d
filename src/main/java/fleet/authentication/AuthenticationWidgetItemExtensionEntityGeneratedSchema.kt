/*
 * Holds the entity's three attribute ids and acts as its factory. Every instance it creates reads
 * and writes through these same ids.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class AuthenticationWidgetItemExtensionEntityGeneratedSchema(
  iconAttr: Long,
  nameAttr: Long,
  triggerAttr: Long,
) : EntityFactory {
  public val iconAttr: Long = iconAttr

  public val nameAttr: Long = nameAttr

  public val triggerAttr: Long = triggerAttr

  public override fun create(eid: Int, initialized: Boolean): Entity {
    return AuthenticationWidgetItemExtensionEntityGeneratedImpl(eid, initialized, this)
  }
}
