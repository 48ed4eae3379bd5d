/*
 * Records a login progress provider on the authentication status entity; as a ChangeScope
 * function, it runs as a database change body.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.SimpleProgressProvider

internal class SetLogInProgress(
  private val authenticationStatusEntity: JbaAuthenticationStatusEntity,
  private val progressProvider: SimpleProgressProvider,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    authenticationStatusEntity.logInProgress = progressProvider
  }
}
