// Stand-in for the host's properties: Java system properties.
package fleet.preferences

fun fleetProperty(name: String, default: String? = null): String? = System.getProperty(name, default)
