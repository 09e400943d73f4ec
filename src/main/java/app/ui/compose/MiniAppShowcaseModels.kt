package app.ui.compose

import app.template.Template

/** Someone a mini-app may bill: their public key [pk] and the [label] the invoice sheet shows (username or key prefix). */
data class PayerOption(val pk: String, val label: String)

/** The first line a sample's mini-app shows on top (its intro), as the create dialog edits it. */
val Template.description: String get() = intro
