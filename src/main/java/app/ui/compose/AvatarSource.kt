package app.ui.compose

/** Where an avatar comes from: [kind] "photo" is a picture at [uri]; other kinds draw no picture. */
data class AvatarSource(val kind: String, val uri: String = "")
