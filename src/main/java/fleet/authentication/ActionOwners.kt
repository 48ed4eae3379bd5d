/*
 * Enumerates action owners; each carries a display string as its id.
 */
package fleet.authentication

enum class ActionOwners(val id: String) {
    SettingsPopup("Settings Popup")
}
