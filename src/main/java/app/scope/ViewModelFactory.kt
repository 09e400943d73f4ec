/*
 * A singleton ViewModelProvider factory that ignores the creation extras and builds each requested
 * ViewModel by passing its Java class to ViewModelInstantiator.create.
 */
package app.scope

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.ViewModelInstantiator
import kotlin.jvm.java
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: KClass<T>,
        extras: CreationExtras
    ): T = modelClass.java.let(ViewModelInstantiator::create)
}
