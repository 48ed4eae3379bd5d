// Stand-in for the host's region settings, a service in the coroutine context.
package fleet.common.region

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow

class RegionSettings(regionId: String) : AbstractCoroutineContextElement(RegionSettings) {
  companion object Key : CoroutineContext.Key<RegionSettings>

  val selectedRegionId = MutableStateFlow(regionId)

  fun setRegionId(regionId: String) {
    selectedRegionId.value = regionId
  }
}

val CoroutineContext.regionSettings: RegionSettings
  @JvmName("regionSettings") get() = this[RegionSettings]!!

fun CoroutineContext.getRegionSettings(): RegionSettings = regionSettings
