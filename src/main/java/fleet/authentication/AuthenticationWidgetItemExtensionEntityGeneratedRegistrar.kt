/*
 * Registers the entity's schema with the database. It records the entity's supertypes and links
 * each property to an attribute that already exists. It then declares the three attributes under
 * fully qualified names and returns a schema object holding their ids. That object is also the
 * factory for entity instances.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object AuthenticationWidgetItemExtensionEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, AuthenticationWidgetItemExtensionEntity::class)
    // A null lookup leaves the property unlinked here, and it is handled by the declarations
    // below.
    RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::name)?.let {
      RTaddPropertyToAttribute(this, it, AuthenticationWidgetItemExtensionEntity::name)
    }
    RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::icon)?.let {
      RTaddPropertyToAttribute(this, it, AuthenticationWidgetItemExtensionEntity::icon)
    }
    RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::trigger)?.let {
      RTaddPropertyToAttribute(this, it, AuthenticationWidgetItemExtensionEntity::trigger)
    }
    RTdeclareAttribute(
      this, AuthenticationWidgetItemExtensionEntity::icon,
      "fleet.authentication.AuthenticationWidgetItemExtensionEntity/icon",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    RTdeclareAttribute(
      this, AuthenticationWidgetItemExtensionEntity::name,
      "fleet.authentication.AuthenticationWidgetItemExtensionEntity/name",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // Name and trigger pass identical flags, which differ from icon's only in the seventh.
    RTdeclareAttribute(
      this, AuthenticationWidgetItemExtensionEntity::trigger,
      "fleet.authentication.AuthenticationWidgetItemExtensionEntity/trigger",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // The !! asserts that each declared attribute is now found. Arguments must follow the
    // constructor's icon, name, trigger order: all three are Long, so a swap would still compile.
    return AuthenticationWidgetItemExtensionEntityGeneratedSchema(
      RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::icon)!!.toLong(),
      RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::name)!!.toLong(),
      RTfindAttribute(this, AuthenticationWidgetItemExtensionEntity::trigger)!!.toLong()
    )
  }
}
