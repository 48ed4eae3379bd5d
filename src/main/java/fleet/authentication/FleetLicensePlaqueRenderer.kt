/*
 * Stores a LicensePlaque renderer in the database under a unique string key.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

interface FleetLicensePlaqueRenderer : LegacyEntity {
  @Unique
  var key: String
  var renderer: LicensePlaque
}
