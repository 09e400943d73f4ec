package ui.chat

/** The frame styles under the name the compiled lambda groups use for them. */
typealias EnumValue = ImageStyle
