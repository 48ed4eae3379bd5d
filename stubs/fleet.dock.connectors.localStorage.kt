// Stand-in for the host's JSON values in local storage.
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorageKey
import fleet.dock.api.PropertiesFile
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class JsonKey<T>(val localStorageKey: LocalStorageKey, val serializer: KSerializer<T>)

fun <T> PropertiesFile.getJsonOrNull(key: JsonKey<T>): T? =
  this[key.localStorageKey.id]?.let { runCatching { Json.decodeFromString(key.serializer, it) }.getOrNull() }

fun <T> PropertiesFile.putJson(key: JsonKey<T>, value: T) {
  this[key.localStorageKey.id] = Json.encodeToString(key.serializer, value)
}
