/*
 * Keeps a room's event log and rebuilds the rest from it: members with their roles and mute flags,
 * the owner, the lock, the highest counter, pending invite roles and the kicked set. applyEvent
 * inserts one event into the stamp-ordered set, then replays the whole log from an empty room.
 * During the replay, validationError judges each event against the state built from earlier
 * events, so a late event takes its place and everything after it is judged again. Derived fields
 * change only once a replay finishes; canEdit and the getters read them, and digest hashes the log
 * itself.
 */
package app.sync2

import java.security.MessageDigest
import kotlin.math.max

class RoomState(val name: String) {

    /**
     * Sorting by stamp and then by serialized text gives events that share a stamp the same order
     * on every replica. Only an event that serializes identically counts as a duplicate.
     */
    val events = sortedSetOf<RoomEvent>(compareBy({ it.stamp }, { it.serialize() }))

    /**
     * Holds the last non-blank name each actor sent, cut to 64 characters. It lives outside the
     * replay, so a name stays even if its event is later skipped or is a duplicate.
     */
    val nameOverrides = HashMap<String, String>()
    var owner: String = ""
        private set
    var locked: Boolean = false
        private set
    var maxCounter: Int = 0
        private set
    var participants: MutableMap<String, LiveParticipant> = LinkedHashMap()
        private set
    var roleHints: Map<String, ParticipantRole> = emptyMap()
    var kicked: Set<String> = emptySet()

    fun applyEvent(event: RoomEvent, name: String): Boolean {
        // Once the log holds 2000 events, every further event is refused and nothing changes.
        if (events.size >= 2000) return false
        if (name.isNotBlank()) nameOverrides[event.actor] = name.take(64)
        if (!events.add(event)) return false

        val live = LinkedHashMap<String, LiveParticipant>()
        var newOwner = ""
        var newLocked = false
        var newMaxCounter = 0
        val hints = HashMap<String, ParticipantRole>()
        val kickedSet = HashSet<String>()

        val joinedComparator = compareBy<LiveParticipant> { it.joined }

        for (e in events) {
            // A rejected event stays in the log but has no effect this time. For example, a JOIN
            // to a locked room is skipped, yet an INVITE arriving later with an earlier stamp
            // makes it pass on the next replay.
            val err = validationError(e, live, newOwner, newLocked, hints, kickedSet)
            if (err != null) continue

            val a = e.actor
            val t = e.target
            val arg = e.arg
            val stamp = e.stamp

            when (e.op) {
                // CREATE is the room-creating event: it is only valid while there is no owner, and
                // its actor becomes owner.
                EventType.CREATE -> {
                    val nm = nameOverrides.getOrElse(a) { "" }
                    live[a] = LiveParticipant(a, nm, ParticipantRole.OWNER, stamp, false)
                    newOwner = a
                }

                EventType.JOIN -> {
                    val nm = nameOverrides.getOrElse(a) { "" }
                    // A pending invite role is used once and removed, so a later rejoin without a
                    // new invite gets DEFAULT_ROLE.
                    val r = hints.remove(a) ?: DEFAULT_ROLE
                    live[a] = LiveParticipant(a, nm, r, stamp, false)
                }

                EventType.LEAVE -> {
                    live.remove(a)
                    // For example, if a viewer joined first and editors joined second and third,
                    // the editor who joined second becomes owner.
                    if (a == newOwner) {
                        // Owner left: promote the earliest-joined editor, else the earliest-joined participant.
                        val next = live.values
                            .filter { it.role == ParticipantRole.EDITOR }
                            .minWithOrNull(joinedComparator)
                            ?: live.values.minWithOrNull(joinedComparator)
                        // With nobody left the owner becomes empty, which makes a later CREATE
                        // valid again.
                        newOwner = next?.replica ?: ""
                        if (next != null) {
                            live[next.replica] =
                                next.copy(role = ParticipantRole.OWNER, muted = false)
                        }
                    }
                }

                EventType.LOCK -> newLocked = true
                EventType.UNLOCK -> newLocked = false
                EventType.BUMP_CTR -> {
                    // A non-numeric argument is ignored. Since the counter starts at 0 and only
                    // keeps the maximum, bumps of 5 then 3 leave 5.
                    val n = arg.toIntOrNull()
                    if (n != null) newMaxCounter = max(newMaxCounter, n)
                }

                EventType.INVITE -> {
                    // validationError rejects an INVITE whose role does not parse or is OWNER.
                    val r = ParticipantRole.from(arg)!!
                    hints[t] = r
                    // Inviting a kicked replica lifts the kick, and the hint also lets it join a
                    // locked room.
                    kickedSet.remove(t)
                }

                // A new key changes nothing in the room itself.
                EventType.REKEY -> {}

                // The target need not be present; the kick still drops its pending invite and
                // blocks its JOINs until it is invited again.
                EventType.KICK -> {
                    live.remove(t)
                    hints.remove(t)
                    kickedSet.add(t)
                }

                EventType.MUTE -> live[t] = live.getValue(t).copy(muted = true)
                EventType.UNMUTE -> live[t] = live.getValue(t).copy(muted = false)

                EventType.CHANGE_ROLE -> {
                    val lp = live.getValue(t)
                    val r = ParticipantRole.from(arg)!!
                    live[t] = lp.copy(role = r)
                }

                EventType.HANDOFF -> {
                    // Validation allows this only from the owner to another live participant; the
                    // old owner stays as an editor.
                    val from = live.getValue(newOwner)
                    live[newOwner] =
                        from.copy(role = ParticipantRole.EDITOR)
                    val to = live.getValue(t)
                    live[t] = to.copy(role = ParticipantRole.OWNER, muted = false)
                    newOwner = t
                }
            }
        }

        owner = newOwner
        locked = newLocked
        maxCounter = newMaxCounter
        // Names are applied again here, so a name sent after someone joined replaces the one
        // captured at join time.
        participants =
            live.mapValues { (repl, x) -> x.copy(name = nameOverrides.getOrElse(repl) { x.name }) }
                .let { LinkedHashMap(it) }
        roleHints = hints
        kicked = kickedSet
        return true
    }

    fun canEdit(replica: String): Boolean {
        // With an empty log no room exists yet, so any replica may edit.
        if (events.isEmpty()) return true
        val me = participants[replica] ?: return false
        if (me.muted) return false
        if (locked && me.role != ParticipantRole.OWNER) return false
        return me.role == ParticipantRole.OWNER || me.role == ParticipantRole.EDITOR
    }

    /**
     * Chains SHA-256 over the log in sorted order. Each step hashes the previous result followed
     * by the event's serialized bytes, starting from an empty array. Equal logs therefore give
     * equal digests, and the 64 hex characters are cut to 32. An empty log gives an empty string.
     */
    fun digest(): String {
        var h = ByteArray(0)
        for (e in events) {
            val md = MessageDigest.getInstance("SHA-256")
            h = md.digest(h + e.serialize().toByteArray())
        }
        return h.joinToString("") { "%02x".format(it) }.take(32)
    }

    fun isKicked(replica: String) = replica in kicked
    fun getParticipant(replica: String) = participants[replica]
    fun getRole(replica: String): ParticipantRole? = participants[replica]?.role

    companion object {
    /**
     * Returns null when e may take effect against the given replayed state, otherwise a message
     * saying why not; it only reads its arguments.
     */
    fun validationError(
        e: RoomEvent,
        live: Map<String, LiveParticipant>,
        owner: String,
        locked: Boolean,
        roleHints: Map<String, ParticipantRole>,
        kicked: Set<String>
    ): String? {
        val a = e.actor
        val me = live[a]
        val t = e.target
        val arg = e.arg

        val needOwner = "только владелец может: ${e.op.code}"

        return when (e.op) {
            EventType.CREATE -> {
                if (owner.isEmpty()) null else "комната уже есть"
            }

            EventType.JOIN -> {
                // Refuses a JOIN before CREATE, from current members or kicked replicas, and in a
                // locked room from anyone without a pending invite.
                when {
                    owner.isEmpty() -> "комнаты ещё нет"
                    a in live -> "уже в комнате"
                    a in kicked -> "исключён из комнаты"
                    locked && a !in roleHints -> "комната закрыта"
                    else -> null
                }
            }

            EventType.LEAVE -> {
                if (me == null) "не в комнате" else null
            }

            EventType.LOCK,
            EventType.UNLOCK,
            EventType.BUMP_CTR,
            EventType.REKEY -> {
                if (a == owner) null else needOwner
            }

            EventType.INVITE -> {
                if (a != owner) needOwner
                else if (ParticipantRole.from(arg) == null || ParticipantRole.from(arg) == ParticipantRole.OWNER)
                    "роль приглашения — editor, viewer или guest"
                else null
            }

            EventType.KICK -> {
                // The owner cannot be kicked; any other replica can, whether present or not.
                if (a != owner) needOwner
                else if (t == owner) "владельца не исключить — сначала передайте владение" else null
            }

            EventType.MUTE,
            EventType.UNMUTE -> {
                if (a != owner) needOwner
                else if (t !in live) "участника нет" else null
            }

            // Ownership never moves this way: OWNER cannot be granted, and the owner cannot change
            // its own role.
            EventType.CHANGE_ROLE -> {
                if (a != owner) {
                    needOwner
                } else if (t !in live) {
                    "участника нет"
                } else {
                    val r = ParticipantRole.from(arg)
                    if (r == null || r == ParticipantRole.OWNER) "владение передаётся через handoff"
                    else if (t == owner) "владелец меняет себе роль через handoff" else null
                }
            }

            EventType.HANDOFF -> {
                if (a != owner) needOwner
                else if (t in live && t != owner) null else "передать владение можно только участнику"
            }
        }
    }

        /**
         * Role for a JOIN with no pending invite.
         */
        val DEFAULT_ROLE = ParticipantRole.EDITOR
    }
}
