/*
 * Kinds 0 and 1 forward the incoming string, with first, second and target cast to strings, to
 * AttachmentSender.send; any other kind tallies Boolean send results in two Ref.IntRef counters
 * held in first and second. Those counters are read and incremented across calls, so every
 * callback of one batch must hold the same pair.
 */
package app.attachment

import java.io.Serializable
import kotlin.jvm.internal.Ref
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Колбэк с одним аргументом. Для [kind] 0 и 1 передаёт строку в
 * [AttachmentSender.send]; иначе считает результаты отправки и, когда
 * обработано [number] штук, показывает тост с итогом.
 */
class SendProgressCallback(
    val first: Serializable,
    val second: Serializable,
    val number: Int,
    val target: Any,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Each field's type depends on kind, and a wrong one makes the cast throw ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val d = value as String
                return AttachmentSender.send(first as String, second as String, target as String, d, number)
            }
            1 -> {
                val d = value as String
                return AttachmentSender.send(first as String, second as String, target as String, d, number)
            }
            else -> {
                val success = value as Boolean
                val processed = first as Ref.IntRef
                processed.element++
                val sent = second as Ref.IntRef
                if (success) {
                    sent.element++
                }
                // The toast fires only when the count reaches number exactly, e.g. number 3 with
                // two successes gives "Отправлено 2 из 3".
                if (processed.element == number) {
                    val count = sent.element
                    val text = if (count == number) {
                        "Отправлено: $count"
                    } else {
                        "Отправлено $count из $number"
                    }
                    (target as GarrotecViewModel).setToast(text)
                }
                return Unit
            }
        }
    }
}
