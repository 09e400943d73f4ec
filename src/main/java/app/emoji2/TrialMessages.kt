package app.emoji2

import trials.Trial
import trials.TrialVerdict

// Текст результата испытания обновления по вердикту.

fun buildTrialMessage(trial: Trial, name: String, verdict: TrialVerdict): String {
    val id = trial.previousVersion
    val tname = trial.newVersion
    return when (verdict) {
        // The same name appears twice: before the trial name and in the id that was returned.
        TrialVerdict.ROLLBACK -> "«" + name + "» " + tname +
            " упало сразу после обновления — Garrotec вернула " + id + ". Данные приложения на месте."
        TrialVerdict.KEEP_SECURITY -> "«" + name + "» " + tname +
            " упало после обновления, но вернуть " + id + " нельзя: обновление закрывало уязвимость. Дождитесь исправления в Магазине."
        // EXPIRED gives an empty string, not a message.
        TrialVerdict.EXPIRED -> ""
    }
}
