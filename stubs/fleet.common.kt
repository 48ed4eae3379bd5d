// Stand-in for the host's progress reporting.
package fleet.common

class SimpleProgressProvider
