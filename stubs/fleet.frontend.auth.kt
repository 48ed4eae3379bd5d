// Stand-in for the account service's sign-in: the account is read from the console, the id token is an unsigned JWT.
package fleet.frontend.auth

import fleet.common.oauth.OAuthError
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.OAuthToken
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.openUrl

suspend fun signIntoOAuth(
  server: OAuthServer,
  scopes: List<String>,
  redirectPath: String,
  windowManager: WindowManager,
  windowId: Long,
): OAuthResult {
  val jba = server as OAuthServer.JBA
  openUrl(windowManager, "${jba.url}/oauth2/auth?client_id=${jba.clientId}&scope=${scopes.joinToString("+")}&redirect=$redirectPath")
  println("Sign in as (Full Name <email>, empty to cancel):")
  val account = Regex("(.+?)\\s*<(.+)>").matchEntire(readlnOrNull()?.trim().orEmpty())
    ?: return OAuthResult.Error(OAuthError("The sign-in was cancelled"))
  val (name, email) = account.destructured
  val payload = buildJsonObject {
    put("sub", UUID.nameUUIDFromBytes(email.toByteArray()).toString())
    put("name", name)
    put("email", email)
  }
  val encoder = Base64.getUrlEncoder().withoutPadding()
  val idToken = listOf("""{"alg":"none"}""", payload.toString()).joinToString(".") { encoder.encodeToString(it.toByteArray()) } + "."
  return OAuthResult.Success(OAuthToken(idToken))
}
