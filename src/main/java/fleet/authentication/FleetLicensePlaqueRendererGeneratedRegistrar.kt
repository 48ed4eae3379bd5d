/*
 * Registers the schema of FleetLicensePlaqueRenderer entities. It names the two supertypes, and
 * passes any attribute already found for key or renderer to RTaddPropertyToAttribute. It then
 * declares both attributes by their qualified names. Last, it looks both up again to build the
 * schema object, whose ids the generated entities read and write through.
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

public object FleetLicensePlaqueRendererGeneratedRegistrar : SchemaRegistrar {
  /**
   * The order matters: the final lookups come after both declarations, so their `!!` rely on
   * RTdeclareAttribute having recorded each property; a null there throws NullPointerException.
   */
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, FleetLicensePlaqueRenderer::class)
    RTfindAttribute(this, FleetLicensePlaqueRenderer::key)?.let {
      RTaddPropertyToAttribute(this, it, FleetLicensePlaqueRenderer::key)
    }
    RTfindAttribute(this, FleetLicensePlaqueRenderer::renderer)?.let {
      RTaddPropertyToAttribute(this, it, FleetLicensePlaqueRenderer::renderer)
    }
    RTdeclareAttribute(
      this, FleetLicensePlaqueRenderer::key,
      "fleet.authentication.FleetLicensePlaqueRenderer/key",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      this, FleetLicensePlaqueRenderer::renderer,
      "fleet.authentication.FleetLicensePlaqueRenderer/renderer",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // The schema stores attribute ids as Long, so the Int ids are widened here.
    return FleetLicensePlaqueRendererGeneratedSchema(
      RTfindAttribute(this, FleetLicensePlaqueRenderer::key)!!.toLong(),
      RTfindAttribute(this, FleetLicensePlaqueRenderer::renderer)!!.toLong()
    )
  }
}
