/*
 * Pairs one package and label with the set of risk kinds found for it.
 */
package app.attachment

data class RiskApp(val pkg: String, val label: String, val kinds: Set<ChannelType>)
