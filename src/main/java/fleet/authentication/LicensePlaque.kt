package fleet.authentication

import fleet.dock.connectors.LicenseData
import noria.NoriaContext

/**
 * Draws one license in the account popup.
 */
fun interface LicensePlaque {
  fun render(context: NoriaContext, license: LicenseData)
}
