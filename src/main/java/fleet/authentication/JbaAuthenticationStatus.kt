package fleet.authentication

import fleet.common.SimpleProgressProvider

sealed interface JbaAuthenticationStatus {
  /** The stored user has not been restored yet. */
  data object NotRecovered : JbaAuthenticationStatus

  data class LoggingIn(val progress: SimpleProgressProvider) : JbaAuthenticationStatus

  data object NotAuthenticated : JbaAuthenticationStatus

  data class Authenticated(val user: JbaUser) : JbaAuthenticationStatus
}
