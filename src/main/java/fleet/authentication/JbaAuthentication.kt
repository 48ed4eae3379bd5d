/*
 * Manages the signed-in JetBrains Account user as a database entity that holds the user's name,
 * email, user ID, raw ID token, licenses and license fetch time. Login runs OAuth, fetches
 * licenses, replaces any existing user inside one change and links the new one to the
 * authentication status entity. It then saves the name and email to global local storage and the
 * token to the keychain under the email. Recovery at startup reads those two stores back, while
 * logout clears them and deletes the entity.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.license.FleetLicenseKind
import fleet.common.license.evictLicenseCacheFor
import fleet.common.license.fetchLicenseData
import fleet.common.license.toLicenseRequest
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.deserializeOauthIdToken
import fleet.common.region.regionSettings
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.LicenseData
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.dock.connectors.region.requireRegionUrlMapper
import fleet.frontend.auth.signIntoOAuth
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.currentCoroutineContext
import noria.windowManagement.api.WindowManager

private val logger by lazy { KLoggers.logger(JbaUser::class) }

/**
 * Sets every attribute in the same `new` block, so the entity never exists with some attributes
 * missing.
 */
fun ChangeScope.JbaUser(
  name: String,
  email: String,
  userId: String,
  jwtToken: String,
  licenses: Set<LicenseData>,
  licenseUpdateTime: Long
): JbaUser =
  new(JbaUser) {
    it[JbaUser.NameAttr] = name
    it[JbaUser.EmailAttr] = email
    it[JbaUser.UserIdAttr] = userId
    it[JbaUser.JwtTokenAttr] = jwtToken
    it[JbaUser.LicensesAttr] = licenses
    it[JbaUser.LicenseUpdateTimeAttr] = licenseUpdateTime
  }

fun jbaAuthenticationStatus(): JbaAuthenticationStatus =
  JbaAuthenticationStatusEntity.single().status

/**
 * Licenses are fetched before `change` opens, so the network call never runs inside a database
 * transaction.
 */
suspend fun JbaUser.refreshLicenses(dropCaches: Boolean = false) {
  val user = this
  val licenses = fetchLicenses(user.userId, dropCaches)
  val updateTime = System.currentTimeMillis()

  change {
    // The user may be logged out and deleted while the fetch is suspended; writing to a deleted
    // entity is skipped.
    if (user.exists()) {
      user[JbaUser.LicensesAttr] = licenses
      user[JbaUser.LicenseUpdateTimeAttr] = updateTime
    }
  }
}

suspend fun logOutJBA(user: JbaUser) {
  withEntities(user) {
    // Storage is cleared before deletion, and `withEntities` keeps `user.email` readable here. The
    // keychain entry is overwritten with an empty string rather than removed.
    currentCoroutineContext()[LocalStorage]?.global?.remove(LastSignedJbaUserStorageKey.localStorageKey)
    currentCoroutineContext()[KeychainApi]?.setPassword(JBATokenKey(user.email), "")
  }
  change {
    user.delete()
  }
}

suspend fun logInJbaAndInitUser(windowManager: WindowManager, windowId: Long): OAuthResult {
  val res = logInJBA(windowManager, windowId)
  if (res !is OAuthResult.Success) return res

  logger.trace { "Successfully signed in JBA" }

  val oAuthToken = res.token
  // When the ID token cannot be parsed, the OAuth success is still returned but no user entity is
  // created.
  val userData = oAuthToken.idTokenDeserialized?.let { SignedJbaUserData(it.fullName, it.email) } ?: run {
    logger.trace { "Failed to parse token" }
    return res
  }

  logger.trace { "Parsed token successfully, creating JbaUserEntity" }

  val token = deserializeOauthIdToken(oAuthToken.idToken)!!
  val userId = token.userId
  val licenses = fetchLicenses(userId, false)
  val updateTime = System.currentTimeMillis()

  change {
    // Deleting the previous user first keeps at most one `JbaUser` for `singleOrNull` to find.
    JbaUser.singleOrNull()?.delete()
    JbaAuthenticationStatusEntity.single().user = JbaUser(userData.name, userData.email, userId, oAuthToken.idToken!!, licenses, updateTime)
  }

  // These two writes are what `tryToRecoverJbaUserFromStorage` reads back; the email links the
  // local storage record to its keychain entry.
  currentCoroutineContext()[LocalStorage]?.global?.putJson(LastSignedJbaUserStorageKey, userData)
  currentCoroutineContext()[KeychainApi]?.setPassword(JBATokenKey(userData.email), oAuthToken.idToken!!)

  logger.trace { "Set JbaToken in keychain" }

  return res
}

// A failed fetch of one license kind is logged and counted as no licenses of that kind.
private suspend fun fetchLicenses(userId: String, dropCaches: Boolean): Set<LicenseData> =
  listOf(
    FleetLicenseKind.JB_AI_LITE.toLicenseRequest(userId, true),
    FleetLicenseKind.JB_AI_PRO.toLicenseRequest(userId, false)
  ).map { request ->
    if (dropCaches) {
      // Evicting the cache makes the next fetch ask the server instead of returning earlier data.
      request.evictLicenseCacheFor()
    }
    // Per-kind results are flattened and merged into one set, so a license returned for both kinds
    // appears once.
    request.fetchLicenseData()
      .onFailure {
        logger.warn(it) { "Failed to fetch $request license" }
      }
      .getOrElse { emptySet() }
  }.flatten().toSet()

private suspend fun logInJBA(windowManager: WindowManager, windowId: Long): OAuthResult {
  val urlMapper = requireRegionUrlMapper()
  val region: Region = currentCoroutineContext().regionSettings.selectedRegionId.value.let { Regions.fromExternalId(it) }
  // A `fleet.jba.oauth.url` property overrides the URL; otherwise the China region gets its own
  // endpoint and every other region gets the default one.
  val jbaOauthUrl = fleetProperty("fleet.jba.oauth.url") ?: when (region) {
    Regions.china -> "https://oauth.account.jetbrains.com.cn"
    else -> "https://oauth.account.jetbrains.com"
  }

  val oauthUrl = urlMapper(jbaOauthUrl)
  // The client ID falls back to "fleet" when the property is unset.
  val clientId = fleetProperty("fleet.jba.oauth.clientId", "fleet")!!
  val scopes = listOf("offline_access", "openid", "r_ide_auth")
  val oAuthServer = OAuthServer.JBA(oauthUrl, clientId)
  return signIntoOAuth(
    oAuthServer,
    scopes,
    "space/auth",
    windowManager,
    windowId
  )
}


/**
 * Returns null whenever local storage, the keychain, the saved user record or a readable token is
 * missing. Unlike login, it does not delete an existing user or set it on the status entity.
 */
internal suspend fun tryToRecoverJbaUserFromStorage(): JbaUser? {
  val globalLocalStorage = coroutineContext[LocalStorage]?.global ?: return null
  val keychainApi = coroutineContext[KeychainApi] ?: return null

  val lastUsedUserData = globalLocalStorage.getJsonOrNull(LastSignedJbaUserStorageKey) ?: return null

  val storedRawToken = keychainApi.getPassword(JBATokenKey(lastUsedUserData.email)).getOrNull()
  if (storedRawToken == null) {
    logger.trace { "No JWT token found for user: ${lastUsedUserData.email}" }
    // Dropping the record stops later startups from retrying a user whose token is gone.
    globalLocalStorage.remove(LastSignedJbaUserStorageKey.localStorageKey)
    return null
  }

  val parsedJwtToken = deserializeOauthIdToken(storedRawToken)
  if (parsedJwtToken == null) {
    logger.trace { "Unable to parse JWT token for user: ${lastUsedUserData.email}" }
    globalLocalStorage.remove(LastSignedJbaUserStorageKey.localStorageKey)
    // The unparsable token is blanked the same way logout blanks it.
    keychainApi.setPassword(JBATokenKey(lastUsedUserData.email), "")
    return null
  }

  // Caches are always dropped here, so a recovered session starts with licenses freshly fetched
  // from the server.
  val fetchedLicensesData = fetchLicenses(parsedJwtToken.userId, true)
  val licenseUpdateTime = System.currentTimeMillis()

  logger.trace { "Successfully recovered JBA user: ${lastUsedUserData.email}" }
  return change {
    JbaUser(
      name = lastUsedUserData.name,
      email = lastUsedUserData.email,
      userId = parsedJwtToken.userId,
      jwtToken = storedRawToken,
      licenses = fetchedLicensesData,
      licenseUpdateTime = licenseUpdateTime
    )
  }
}

/**
 * Holds the last signed-in user's name and email as JSON in global local storage.
 */
val LastSignedJbaUserStorageKey: JsonKey<SignedJbaUserData> = JsonKey(
  LocalStorageKey("LastSignedJbaUserStorageKey", "0"),
  SignedJbaUserData.serializer()
)

/**
 * Gives each account email its own keychain entry under one fixed service name.
 */
fun JBATokenKey(email: String): KeychainKey = KeychainKey("JBA Token", email)
