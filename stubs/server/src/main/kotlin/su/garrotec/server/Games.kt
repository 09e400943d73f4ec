// Stands in for the app's own server (none can be had): chess and checkers between two friends. An invite waits
// for the other's answer; each move is checked against the rules (chess: the full rules with castling, en passant,
// promotion, check, mate and stalemate; checkers: the app's own rules of CheckersLegalMoves.kt) and pushed to the
// opponent's sockets ("game_invite", "game_updated").
package su.garrotec.server

import org.json.JSONArray
import org.json.JSONObject

object Games : Area {
    private fun games(store: Store) = store.table("games")

    // ---- chess: squares 0..63 from a1 (as ChessGameState counts them), white upper-case ----

    private const val CHESS_START = "RNBQKBNRPPPPPPPP................................pppppppprnbqkbnr"

    private class Chess(val b: CharArray, var white: Boolean, var castling: String, var ep: Int, var half: Int, var full: Int) {
        fun copy() = Chess(b.copyOf(), white, castling, ep, half, full)
    }

    private data class Move(val from: Int, val to: Int, val promo: Char = ' ')

    private fun chess(g: JSONObject) = Chess(g.getString("board").toCharArray(), g.optString("side", "w") == "w", g.optString("castling", "KQkq"),
        g.optInt("ep", -1), g.optInt("half"), g.optInt("full", 1))

    private fun at(b: CharArray, f: Int, r: Int): Char = if (f in 0..7 && r in 0..7) b[r * 8 + f] else '#'

    private fun isWhite(c: Char) = c.isUpperCase()

    private val KNIGHT = listOf(1 to 2, 2 to 1, 2 to -1, 1 to -2, -1 to -2, -2 to -1, -2 to 1, -1 to 2)
    private val KING = listOf(1 to 0, 1 to 1, 0 to 1, -1 to 1, -1 to 0, -1 to -1, 0 to -1, 1 to -1)
    private val DIAG = listOf(1 to 1, 1 to -1, -1 to 1, -1 to -1)
    private val LINE = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1)

    /** Whether square [sq] is attacked by the side [byWhite]. */
    private fun attacked(b: CharArray, sq: Int, byWhite: Boolean): Boolean {
        val f = sq % 8; val r = sq / 8
        fun their(c: Char, type: Char) = c != '.' && c != '#' && isWhite(c) == byWhite && c.lowercaseChar() == type
        val pr = if (byWhite) r - 1 else r + 1
        if (their(at(b, f - 1, pr), 'p') || their(at(b, f + 1, pr), 'p')) return true
        if (KNIGHT.any { (df, dr) -> their(at(b, f + df, r + dr), 'n') }) return true
        if (KING.any { (df, dr) -> their(at(b, f + df, r + dr), 'k') }) return true
        for ((dirs, types) in listOf(DIAG to "bq", LINE to "rq")) for ((df, dr) in dirs) {
            var i = 1
            while (true) {
                val c = at(b, f + df * i, r + dr * i)
                if (c == '.') { i++; continue }
                if (c != '#' && isWhite(c) == byWhite && c.lowercaseChar() in types) return true
                break
            }
        }
        return false
    }

    private fun kingSquare(b: CharArray, white: Boolean) = b.indexOfFirst { it == if (white) 'K' else 'k' }

    private fun pseudo(s: Chess): List<Move> {
        val out = ArrayList<Move>()
        val b = s.b
        for (sq in 0 until 64) {
            val p = b[sq]
            if (p == '.' || isWhite(p) != s.white) continue
            val f = sq % 8; val r = sq / 8
            fun free(t: Char) = t == '.'
            fun enemy(t: Char) = t != '.' && t != '#' && isWhite(t) != s.white
            when (p.lowercaseChar()) {
                'p' -> {
                    val dir = if (s.white) 1 else -1
                    val last = if (s.white) 7 else 0
                    fun add(to: Int) { if (to / 8 == last) "qrbn".forEach { out += Move(sq, to, it) } else out += Move(sq, to) }
                    if (free(at(b, f, r + dir))) {
                        add((r + dir) * 8 + f)
                        if (r == (if (s.white) 1 else 6) && free(at(b, f, r + 2 * dir))) out += Move(sq, (r + 2 * dir) * 8 + f)
                    }
                    for (df in intArrayOf(-1, 1)) {
                        val t = at(b, f + df, r + dir)
                        val to = (r + dir) * 8 + f + df
                        if (enemy(t) || (t == '.' && to == s.ep)) add(to)
                    }
                }
                'n', 'k' -> for ((df, dr) in if (p.lowercaseChar() == 'n') KNIGHT else KING) {
                    val t = at(b, f + df, r + dr)
                    if (free(t) || enemy(t)) out += Move(sq, (r + dr) * 8 + f + df)
                }
                else -> {
                    val dirs = when (p.lowercaseChar()) { 'b' -> DIAG; 'r' -> LINE; else -> DIAG + LINE }
                    for ((df, dr) in dirs) {
                        var i = 1
                        while (true) {
                            val t = at(b, f + df * i, r + dr * i)
                            if (t == '#' || (t != '.' && !enemy(t))) break
                            out += Move(sq, (r + dr * i) * 8 + f + df * i)
                            if (t != '.') break
                            i++
                        }
                    }
                }
            }
            // Castling: rights kept, squares between empty, the king not in, through or into check.
            if (p.lowercaseChar() == 'k' && sq == (if (s.white) 4 else 60)) {
                val (k, q) = if (s.white) 'K' to 'Q' else 'k' to 'q'
                if (k in s.castling && b[sq + 1] == '.' && b[sq + 2] == '.' && (sq..sq + 2).none { attacked(b, it, !s.white) }) out += Move(sq, sq + 2)
                if (q in s.castling && b[sq - 1] == '.' && b[sq - 2] == '.' && b[sq - 3] == '.' && (sq - 2..sq).none { attacked(b, it, !s.white) }) out += Move(sq, sq - 2)
            }
        }
        return out
    }

    private fun apply(s: Chess, m: Move): Chess {
        val n = s.copy()
        val b = n.b
        val p = b[m.from]
        val captured = b[m.to]
        b[m.to] = if (m.promo != ' ') (if (s.white) m.promo.uppercaseChar() else m.promo) else p
        b[m.from] = '.'
        if (p.lowercaseChar() == 'p' && m.to == s.ep && captured == '.') b[m.to + if (s.white) -8 else 8] = '.'
        if (p.lowercaseChar() == 'k' && kotlin.math.abs(m.to - m.from) == 2) {
            val (rf, rt) = if (m.to > m.from) m.from + 3 to m.from + 1 else m.from - 4 to m.from - 1
            b[rt] = b[rf]; b[rf] = '.'
        }
        var c = n.castling
        if (p == 'K') c = c.replace("K", "").replace("Q", "")
        if (p == 'k') c = c.replace("k", "").replace("q", "")
        for ((sq, right) in listOf(0 to "Q", 7 to "K", 56 to "q", 63 to "k")) if (m.from == sq || m.to == sq) c = c.replace(right, "")
        n.castling = c
        n.ep = if (p.lowercaseChar() == 'p' && kotlin.math.abs(m.to - m.from) == 16) (m.from + m.to) / 2 else -1
        n.half = if (p.lowercaseChar() == 'p' || captured != '.') 0 else s.half + 1
        if (!s.white) n.full = s.full + 1
        n.white = !s.white
        return n
    }

    private fun legal(s: Chess): List<Move> = pseudo(s).filter { m -> apply(s, m).let { !attacked(it.b, kingSquare(it.b, s.white), !s.white) } }

    private fun square(i: Int) = "${'a' + i % 8}${i / 8 + 1}"

    private fun uci(m: Move) = square(m.from) + square(m.to) + (if (m.promo != ' ') m.promo.toString() else "")

    private fun fen(s: Chess): String {
        val ranks = (7 downTo 0).joinToString("/") { r ->
            val sb = StringBuilder(); var empty = 0
            for (f in 0..7) { val c = s.b[r * 8 + f]; if (c == '.') empty++ else { if (empty > 0) sb.append(empty); empty = 0; sb.append(c) } }
            if (empty > 0) sb.append(empty)
            sb.toString()
        }
        return "$ranks ${if (s.white) "w" else "b"} ${s.castling.ifEmpty { "-" }} ${if (s.ep >= 0) square(s.ep) else "-"} ${s.half} ${s.full}"
    }

    private fun san(s: Chess, m: Move, after: Chess): String {
        val p = s.b[m.from]
        val capture = s.b[m.to] != '.' || (p.lowercaseChar() == 'p' && m.to == s.ep)
        val base = when {
            p.lowercaseChar() == 'k' && m.to - m.from == 2 -> "O-O"
            p.lowercaseChar() == 'k' && m.from - m.to == 2 -> "O-O-O"
            p.lowercaseChar() == 'p' -> (if (capture) "${'a' + m.from % 8}x" else "") + square(m.to) + (if (m.promo != ' ') "=${m.promo.uppercaseChar()}" else "")
            else -> {
                val same = legal(s).filter { it.to == m.to && it.from != m.from && s.b[it.from] == p }
                val dis = if (same.isEmpty()) "" else if (same.none { it.from % 8 == m.from % 8 }) "${'a' + m.from % 8}" else square(m.from)
                "${p.uppercaseChar()}$dis${if (capture) "x" else ""}${square(m.to)}"
            }
        }
        val check = attacked(after.b, kingSquare(after.b, after.white), !after.white)
        return base + if (!check) "" else if (legal(after).isEmpty()) "#" else "+"
    }

    // ---- checkers: the rules of the app's CheckersLegalMoves.kt; red ('r') starts at the bottom and moves up ----

    private const val CHECKERS_START = ".b.b.b.bb.b.b.b..b.b.b.b................r.r.r.r..r.r.r.rr.r.r.r."

    /** The moves [color] has on [board] (with [must]: only that piece's captures), and whether they are captures. */
    private fun checkersMoves(board: String, color: String, must: Int?): Pair<List<Pair<Int, Int>>, Boolean> {
        val mine = if (color == "red") 'r' else 'b'
        val theirs = if (mine == 'r') 'b' else 'r'
        val forward = if (mine == 'r') -1 else 1
        fun at(row: Int, col: Int): Char = if (row in 0..7 && col in 0..7) board[row * 8 + col] else '#'
        val captures = ArrayList<Pair<Int, Int>>()
        val steps = ArrayList<Pair<Int, Int>>()
        for (from in 0 until 64) {
            val piece = board[from]
            if (piece.lowercaseChar() != mine || (must != null && must != from)) continue
            val row = from / 8; val col = from % 8
            for (dr in intArrayOf(-1, 1)) for (dc in intArrayOf(-1, 1)) {
                if (piece.isUpperCase()) {
                    var r = row + dr; var c = col + dc
                    while (at(r, c) == '.') { steps += from to r * 8 + c; r += dr; c += dc }
                    if (at(r, c).lowercaseChar() == theirs) {
                        var lr = r + dr; var lc = c + dc
                        while (at(lr, lc) == '.') { captures += from to lr * 8 + lc; lr += dr; lc += dc }
                    }
                } else {
                    if (dr == forward && at(row + dr, col + dc) == '.') steps += from to (row + dr) * 8 + col + dc
                    if (at(row + dr, col + dc).lowercaseChar() == theirs && at(row + 2 * dr, col + 2 * dc) == '.') captures += from to (row + 2 * dr) * 8 + col + 2 * dc
                }
            }
        }
        return if (captures.isNotEmpty() || must != null) captures to true else steps to false
    }

    // ---- games ----

    private fun players(g: JSONObject) = g.getString("a") to g.getString("b")

    private fun other(g: JSONObject, pk: String) = players(g).let { (a, b) -> if (pk == a) b else a }

    /** The game as parseChessGame / parseCheckersGame read it, seen by [pk]. */
    private fun gameJson(g: JSONObject, pk: String): JSONObject {
        val o = JSONObject().put("id", g.getString("id")).put("opponent_pk", other(g, pk)).put("turn_pk", g.optString("turn_pk"))
            .put("status", g.optString("status")).put("winner_pk", g.optString("winner_pk")).put("move_no", g.optInt("move_no"))
            .put("result_reason", g.optString("result_reason")).put("created_by", g.optString("created_by"))
        g.optJSONObject("last_move")?.let { o.put("last_move", it) }
        if (g.getString("kind") == "chess") {
            val s = chess(g)
            val white = g.getString("white")
            o.put("player_white_pk", white).put("player_black_pk", other(g, white)).put("my_color", if (pk == white) "white" else "black")
                .put("fen", fen(s)).put("in_check", attacked(s.b, kingSquare(s.b, s.white), !s.white))
                .put("legal_moves", if (g.optString("status") == "active" && g.optString("turn_pk") == pk) jsonArray(legal(s).map { uci(it) }) else JSONArray())
        } else {
            val red = g.getString("red")
            o.put("player_red_pk", red).put("player_blue_pk", other(g, red)).put("my_color", if (pk == red) "red" else "blue")
                .put("board", g.getString("board")).put("must_continue_pos", if (g.has("must")) g.getInt("must") else JSONObject.NULL)
        }
        return o
    }

    private fun finish(g: JSONObject, winner: String, reason: String) {
        g.put("status", "finished").put("winner_pk", winner).put("result_reason", reason).put("turn_pk", "")
    }

    override fun register(server: Server) {
        for (kind in listOf("chess", "checkers")) {
            fun Call.game(): JSONObject {
                val g = games(store)[need("game_id")]?.takeIf { it.getString("kind") == kind } ?: fail("game_not_found")
                if (me != g.getString("a") && me != g.getString("b")) fail("game_not_found")
                return g
            }
            fun Call.push(g: JSONObject, type: String) {
                hub.send(other(g, me), JSONObject().put("type", type).put("from", me).put("game_type", kind).put("game_id", g.getString("id")))
            }
            server.post("/api/games/$kind/create") {
                val peer = need("opponent_pk")
                if (!Friends.areFriends(store, me, peer)) fail("not_friends")
                val open = games(store).values().firstOrNull { it.getString("kind") == kind && setOf(it.getString("a"), it.getString("b")) == setOf(me, peer) && it.optString("status") in setOf("pending", "active") }
                if (open != null) fail("game_in_progress")
                val id = Store.newId(8)
                val g = JSONObject().put("id", id).put("kind", kind).put("a", me).put("b", peer).put("created_by", me)
                    .put("status", "pending").put("move_no", 0).put("created_at", Store.now())
                // The inviter plays first, as the app reads it: white (ChessGameState.challengerPk), or red (who starts
                // at the bottom and moves first; PendingGameCard counts the invite as incoming for blue).
                if (kind == "chess") g.put("board", CHESS_START).put("white", me).put("side", "w").put("castling", "KQkq").put("ep", -1).put("half", 0).put("full", 1)
                else g.put("board", CHECKERS_START).put("red", me)
                games(store).put(id, g)
                push(g, "game_invite")
                ok("game" to gameJson(g, me))
            }
            server.post("/api/games/$kind/state") {
                val peer = need("opponent_pk")
                val g = games(store).values().filter { it.getString("kind") == kind && setOf(it.getString("a"), it.getString("b")) == setOf(me, peer) }
                    .maxByOrNull { it.optLong("created_at") }
                ok("game" to g?.let { gameJson(it, me) })
            }
            server.post("/api/games/$kind/respond") {
                val g = game()
                if (g.optString("status") != "pending" || g.getString("created_by") == me) fail("not_pending")
                if (body.optBoolean("accept")) g.put("status", "active").put("turn_pk", if (kind == "chess") g.getString("white") else g.getString("red"))
                else g.put("status", "declined")
                games(store).changed()
                push(g, "game_updated")
                ok("game" to gameJson(g, me))
            }
            server.post("/api/games/$kind/resign") {
                val g = game()
                when (g.optString("status")) {
                    "active" -> finish(g, other(g, me), "resign")
                    "pending" -> g.put("status", "cancelled")
                    else -> fail("game_over")
                }
                games(store).changed()
                push(g, "game_updated")
                ok("game" to gameJson(g, me))
            }
            server.post("/api/games/$kind/move") {
                val g = game()
                if (g.optString("status") != "active") fail("game_not_active")
                if (g.optString("turn_pk") != me) fail("not_your_turn")
                val from = body.optInt("from", -1)
                val to = body.optInt("to", -1)
                if (kind == "chess") moveChess(g, from, to, str("promotion").lowercase().firstOrNull() ?: 'q') else moveCheckers(g, from, to)
                g.put("move_no", g.optInt("move_no") + 1).put("updated_at", Store.now())
                games(store).changed()
                push(g, "game_updated")
                ok("game" to gameJson(g, me))
            }
        }
    }

    private fun Call.moveChess(g: JSONObject, from: Int, to: Int, promotion: Char) {
        val s = chess(g)
        val options = legal(s).filter { it.from == from && it.to == to }
        val m = options.firstOrNull { it.promo == ' ' || it.promo == promotion } ?: fail("illegal_move")
        val n = apply(s, m)
        g.put("board", String(n.b)).put("side", if (n.white) "w" else "b").put("castling", n.castling).put("ep", n.ep).put("half", n.half).put("full", n.full)
        g.put("last_move", JSONObject().put("san", san(s, m, n)).put("from", from).put("to", to).put("by", me).put("promotion", if (m.promo == ' ') "" else m.promo.toString()))
        val check = attacked(n.b, kingSquare(n.b, n.white), !n.white)
        when {
            legal(n).isEmpty() && check -> finish(g, me, "checkmate")
            legal(n).isEmpty() -> finish(g, "", "stalemate")
            n.half >= 100 -> finish(g, "", "fifty_moves")
            n.b.none { it.lowercaseChar() in "pqr" } && n.b.count { it != '.' } <= 3 -> finish(g, "", "insufficient_material")
            else -> g.put("turn_pk", other(g, me))
        }
    }

    private fun Call.moveCheckers(g: JSONObject, from: Int, to: Int) {
        val color = if (me == g.getString("red")) "red" else "blue"
        val board = g.getString("board").toCharArray()
        val must = if (g.has("must")) g.getInt("must") else null
        val (moves, capturing) = checkersMoves(String(board), color, must)
        if ((from to to) !in moves) fail("illegal_move")
        val piece = board[from]
        var captured: Int? = null
        if (capturing) {
            val dr = if (to / 8 > from / 8) 1 else -1
            val dc = if (to % 8 > from % 8) 1 else -1
            var sq = from + dr * 8 + dc
            while (sq != to) { if (board[sq] != '.') { captured = sq; board[sq] = '.' }; sq += dr * 8 + dc }
        }
        board[from] = '.'
        val promoted = piece.isLowerCase() && to / 8 == (if (color == "red") 0 else 7)
        board[to] = if (promoted) piece.uppercaseChar() else piece
        g.put("board", String(board)).put("last_move", JSONObject().put("from", from).put("to", to).put("captured", captured ?: JSONObject.NULL)
            .put("promoted", promoted).put("by", me))
        g.remove("must")
        // After a capture the same piece goes on capturing while it can; the turn passes only then.
        if (capturing && checkersMoves(String(board), color, to).first.isNotEmpty()) { g.put("must", to); return }
        val rival = if (color == "red") "blue" else "red"
        if (checkersMoves(String(board), rival, null).first.isEmpty()) finish(g, me, if (String(board).none { it.lowercaseChar() == rival[0] }) "no_pieces" else "no_moves")
        else g.put("turn_pk", other(g, me))
    }
}
