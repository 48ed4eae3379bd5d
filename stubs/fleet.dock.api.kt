// Stand-in for the OS keychain and the host's local storage: properties files in the host's folder.
package fleet.dock.api

import java.io.File
import java.util.Properties
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PropertiesFile(private val file: File) {
  private fun load() = Properties().apply { if (file.exists()) file.reader().use { load(it) } }

  operator fun get(key: String): String? = load().getProperty(key)

  /** An empty or null value removes the key. */
  operator fun set(key: String, value: String?) {
    val properties = load()
    if (value.isNullOrEmpty()) properties.remove(key) else properties.setProperty(key, value)
    file.writer().use { properties.store(it, null) }
  }

  fun remove(key: LocalStorageKey) = set(key.id, null)
}

data class LocalStorageKey(val name: String, val version: String) {
  val id get() = "$name.$version"
}

class LocalStorage(file: File) : AbstractCoroutineContextElement(LocalStorage) {
  companion object Key : CoroutineContext.Key<LocalStorage>

  val global = PropertiesFile(file)
}

data class KeychainKey(val service: String, val account: String) {
  val id get() = "$service/$account"
}

class KeychainApi(file: File) : AbstractCoroutineContextElement(KeychainApi) {
  companion object Key : CoroutineContext.Key<KeychainApi>

  private val passwords = PropertiesFile(file)

  fun getPassword(key: KeychainKey): Result<String?> = runCatching { passwords[key.id] }

  fun setPassword(key: KeychainKey, password: String) {
    passwords[key.id] = password
  }
}
