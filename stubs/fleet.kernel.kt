// Stand-in for the host's kernel: changes to the entity store, and work tied to entities and the plug-in.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private val writer = Mutex()
private val changeScope = object : ChangeScope {}

/** Runs one write at a time and returns its value. */
suspend fun <T> change(block: ChangeScope.() -> T): T = writer.withLock { changeScope.block() }

suspend fun <T> withEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T = coroutineScope(body)

fun PluginScope.saga(body: suspend CoroutineScope.() -> Unit) {
  launch(block = body)
}
