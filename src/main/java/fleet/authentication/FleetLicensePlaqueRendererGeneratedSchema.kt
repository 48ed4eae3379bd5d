/*
 * Keeps the ids of the key and renderer attributes and, as an entity factory, builds the
 * implementation object for each entity id, handing it this schema.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class FleetLicensePlaqueRendererGeneratedSchema(
  keyAttr: Long,
  rendererAttr: Long,
) : EntityFactory {
  public val keyAttr: Long = keyAttr

  public val rendererAttr: Long = rendererAttr

  public override fun create(eid: Int, initialized: Boolean): Entity {
    return FleetLicensePlaqueRendererGeneratedImpl(eid, initialized, this)
  }
}
