// Stand-in for the host's state collection: each text rendering reads the current value.
package androidx.compose.runtime

import kotlinx.coroutines.flow.StateFlow
import noria.NoriaContext

fun <T> StateFlow<T>.noriaCollectAsState(context: NoriaContext): StateFlow<T> = this
