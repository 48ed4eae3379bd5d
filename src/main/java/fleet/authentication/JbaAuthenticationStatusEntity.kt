package fleet.authentication

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.SimpleProgressProvider

/**
 * One per host; its fields tell the authentication states apart.
 */
class JbaAuthenticationStatusEntity(override val eid: Int) : Entity {
  var triedToRecover: Boolean by TriedToRecoverAttr
  var user: JbaUser? by UserAttr
  var logInProgress: SimpleProgressProvider? by LogInProgressAttr

  /**
   * A log-in in progress is shown even while an earlier user is still signed in.
   */
  val status: JbaAuthenticationStatus
    get() = when {
      !triedToRecover -> JbaAuthenticationStatus.NotRecovered
      logInProgress != null -> JbaAuthenticationStatus.LoggingIn(logInProgress!!)
      else -> user?.let { JbaAuthenticationStatus.Authenticated(it) } ?: JbaAuthenticationStatus.NotAuthenticated
    }

  companion object : EntityType<JbaAuthenticationStatusEntity>(::JbaAuthenticationStatusEntity) {
    val TriedToRecoverAttr = Attribute(false)
    val UserAttr = Attribute<JbaUser?>()
    val LogInProgressAttr = Attribute<SimpleProgressProvider?>()
  }
}
