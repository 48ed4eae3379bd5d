// Stand-in for the host's licence data.
package fleet.dock.connectors

data class LicenseData(val key: String)
