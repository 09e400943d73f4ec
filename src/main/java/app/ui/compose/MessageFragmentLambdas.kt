package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** MessageFragmentDialog's shared singletons (app/util/MessageDialog.kt). */
object MessageFragmentLambdas {
    /** The dialog's title, as the plain SafetyCenterButtons has it: «Выделите фрагмент». */
    @JvmField
    val titleContent: ComposableLambda = composableLambdaInstance(-1580240388, false, { composer: Composer, _: Int ->
        composer.emit { Text("Выделите фрагмент") }
    })
}
