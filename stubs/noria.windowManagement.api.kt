// Stand-in for the host's windows.
package noria.windowManagement.api

class WindowManager

class Window(val windowId: Long)
