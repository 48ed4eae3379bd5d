// Stand-in for the host's settings locations.
package fleet.common.settings

enum class SettingsLocation { LOCAL }
