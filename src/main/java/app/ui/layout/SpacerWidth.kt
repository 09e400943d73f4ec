@file:JvmName("SpacerWidth")

package app.ui.layout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.emit

/** A gap of [size] dp, called with an explicit composer (LoginFormContent puts it between the rows of a column). */
fun SpacerWidth(size: Float, modifier: Modifier, composer: Composer, changed: Int) {
    composer.emit { Spacer(modifier.size(size.dp)) }
}
