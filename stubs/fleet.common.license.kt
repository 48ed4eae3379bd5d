// Stand-in for the licence server client: the server always refuses.
package fleet.common.license

import fleet.dock.connectors.LicenseData
import kotlinx.coroutines.yield

enum class FleetLicenseKind { JB_AI_LITE, JB_AI_PRO }

data class LicenseRequest(val kind: FleetLicenseKind, val userId: String, val flag: Boolean)

fun FleetLicenseKind.toLicenseRequest(userId: String, flag: Boolean) = LicenseRequest(this, userId, flag)

/** Nothing is cached: the server never answered. */
suspend fun LicenseRequest.evictLicenseCacheFor() {}

/** The refusal comes back later, as over the network. */
suspend fun LicenseRequest.fetchLicenseData(): Result<Set<LicenseData>> {
  yield()
  return Result.failure(IllegalStateException("The licence server refused $kind for $userId"))
}
