// Stand-in for the host's logging, on java.util.logging.
package fleet.util.logging

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.KClass

class KLogger(private val logger: Logger) {
  fun trace(message: () -> Any?) = logger.log(Level.FINEST) { message().toString() }
  fun warn(error: Throwable, message: () -> Any?) = logger.warning { "${message()}: ${error.message}" }
}

object KLoggers {
  fun logger(type: KClass<*>) = KLogger(Logger.getLogger(type.java.name))
}
