/*
 * Declares a private logger tagged with AuthenticationPlugin's class, created on first use.
 */
package fleet.authentication

import fleet.util.logging.KLoggers

private val logger by lazy {
  KLoggers.logger(AuthenticationPlugin::class)
}
