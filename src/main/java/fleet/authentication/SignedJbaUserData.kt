package fleet.authentication

import kotlinx.serialization.Serializable

/**
 * The last signed-in user, kept in local storage; the token stays in the keychain.
 */
@Serializable
data class SignedJbaUserData(val name: String, val email: String)
