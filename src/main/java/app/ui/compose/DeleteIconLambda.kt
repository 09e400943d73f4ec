package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The delete icon, in the content colour of the button that holds it; kept once in ComposableLambdaHolderB. */
class DeleteIconLambda private constructor() : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Icon(Icons.Filled.Delete, contentDescription = "Удалить")
    }

    companion object {
        @JvmField
        val instance = DeleteIconLambda()
    }
}
