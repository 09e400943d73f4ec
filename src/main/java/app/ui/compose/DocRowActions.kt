package app.ui.compose

/** The actions of a document row's menu: those of ChannelPostActions (ComposeCallSite hands it one). */
typealias DocRowActions = ChannelPostActions
