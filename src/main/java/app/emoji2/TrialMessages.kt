package app.emoji2

import trials.Trial
import trials.TrialVerdict

// Текст результата испытания обновления по вердикту.

fun buildTrialMessage(trial: Trial, name: String, verdict: TrialVerdict): String {
    val id = trial.trialId
    val tname = trial.trialName
    return when (verdict) {
        // The same name appears twice: before the trial name and in the id that was returned.
        TrialVerdict.LANDED -> "«" + name + "» " + tname +
            " упало сразу после обновления — Garrotec вернула " + id + ". Данные приложения на месте."
        TrialVerdict.TAINTED -> "«" + name + "» " + tname +
            " упало после обновления, но вернуть " + id + " нельзя: обновление закрывало уязвимость. Дождитесь исправления в Магазине."
        // DORMANT gives an empty string, not a message.
        TrialVerdict.DORMANT -> ""
    }
}
