// Stand-in for the host's OAuth client: results, servers, and the decoding of an id token (a JWT).
package fleet.common.oauth

import java.util.Base64
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

interface OAuthServer {
  class JBA(val url: String, val clientId: String) : OAuthServer
}

class OAuthError(val description: String)

class OAuthToken(val idToken: String?) {
  val idTokenDeserialized: OAuthIdToken? get() = deserializeOauthIdToken(idToken)
}

sealed class OAuthResult {
  class Success(val token: OAuthToken) : OAuthResult()
  class Error(val error: OAuthError) : OAuthResult()
}

@Serializable
class OAuthIdToken(@SerialName("sub") val userId: String, @SerialName("name") val fullName: String, val email: String)

private val json = Json { ignoreUnknownKeys = true }

/** Decodes the payload of a JWT; null when it is not readable. */
fun deserializeOauthIdToken(token: String?): OAuthIdToken? = runCatching {
  json.decodeFromString<OAuthIdToken>(String(Base64.getUrlDecoder().decode(token!!.split('.')[1])))
}.getOrNull()
