package app.ui.compose

import app.template.Template

/** The first line a sample's mini-app shows on top (its intro), as the create dialog edits it. */
val Template.description: String get() = intro
