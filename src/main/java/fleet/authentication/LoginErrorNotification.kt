/*
 * Builds, inside a database change, an error notification saying that JetBrains Account login
 * failed.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.oauth.OAuthResult
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

internal class LoginErrorNotification(
  private val res: OAuthResult,
) : (ChangeScope) -> NotificationEntity {

  /**
   * Precondition: res must be an OAuthResult.Error; any other result makes the cast throw
   * ClassCastException.
   */
  override fun invoke(changeScope: ChangeScope): NotificationEntity =
    createErrorNotification(changeScope, (res as OAuthResult.Error).error.description, "Unable to log in to JetBrains Account")
}
