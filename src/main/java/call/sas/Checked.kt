package call.sas

/**
 * Итог проверки подписи SDP: [sdp] — SDP с вырезанной строкой тега,
 * [verdict] — результат сверки тега.
 */
data class Checked(val sdp: String, val verdict: Verdict)
