/*
 * Backs the plaque renderer entity with database storage. Key and renderer are read with RTget and
 * written with RTset, using attribute ids from the shared schema. Reads cast the stored value to
 * the declared type.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class FleetLicensePlaqueRendererGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FleetLicensePlaqueRendererGeneratedSchema,
) : BaseEntity(eid, FleetLicensePlaqueRenderer::class, initialized),
    FleetLicensePlaqueRenderer {
  override var key: String
    get() = RTget(this, entitySchema.keyAttr) as String
    set(s) {
      RTset(this, entitySchema.keyAttr, s)
    }

  override var renderer: LicensePlaque
    get() = RTget(this, entitySchema.rendererAttr) as LicensePlaque
    set(plaque) {
      RTset(this, entitySchema.rendererAttr, plaque)
    }
}
