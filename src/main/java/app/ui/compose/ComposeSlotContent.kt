package app.ui.compose

/** The small composable slot lambdas (bot pay button, new-folder pill, ...) under the name the list builders use. */
typealias ComposeSlotContent = TrustIconLambda
