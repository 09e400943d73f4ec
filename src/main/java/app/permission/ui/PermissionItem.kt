package app.permission.ui

/**
 * One line of a permission disclosure: the permission's name and why it is asked for.
 */
data class PermissionItem(val title: String, val description: String)
