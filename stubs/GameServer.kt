// Stand-in for the game server, its KataGo engine and its sign-in, which are not part of this app.
// A plain in-process HTTP server on 127.0.0.1 that speaks the wire protocol of PROJECT.md and
// computes every answer from what it was sent; tests and the start command run it on port 0.
package art.lazying.game

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import java.net.InetSocketAddress
import java.util.UUID
import kotlin.math.tanh

class GameServer(private val invitation: String, engine: Boolean = true) {
    /** Seconds a holder keeps a seat before it can be challenged. */
    @Volatile var tenure = 60.0
    /** Seconds an election stays open. */
    @Volatile var electionSeconds = 30.0
    /** How many of the engine's next moves fail. */
    @Volatile var engineFailures = 0
    private val engineSizes = if (engine) listOf(9, 19) else emptyList()
    private val users = mutableMapOf<String, Person>()
    private val rooms = linkedMapOf<String, Table>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base get() = "http://127.0.0.1:${http.address.port}/rooms"

    private class Refusal(val code: Int, message: String) : Exception(message)
    private class Vote(val id: String, val challenger: Person, val closesAt: Double, val eligible: Set<String>) {
        val votes = mutableMapOf<String, String>()
    }

    private class Table(val id: String, val title: String, val size: Int, val engineColor: String?) {
        var version = 1
        val stones = MutableList<String?>(size * size) { null }
        var toMove = "black"
        var moveNumber = 0
        var passes = 0
        var phase = "playing"
        val members = mutableSetOf<String>()
        val holders = mutableMapOf<String, Person?>("black" to null, "white" to null)
        val since = mutableMapOf("black" to 0.0, "white" to 0.0)
        val elections = mutableMapOf<String, Vote>()
        var engineStatus = "waiting_for_human"
        var lastDecision: EngineDecision? = null
    }

    fun start() = apply {
        http.createContext("/rooms") { exchange -> answer(exchange) }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun now() = System.currentTimeMillis() / 1000.0
    private fun refuse(code: Int, message: String): Nothing = throw Refusal(code, message)

    private fun answer(exchange: HttpExchange) {
        val (code, body) = try {
            200 to route(exchange)
        } catch (e: Refusal) {
            e.code to Json.encodeToString(Failure(e.message!!))
        } catch (e: Exception) {
            400 to Json.encodeToString(Failure("Bad request: ${e.message}"))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): String {
        val path = exchange.requestURI.path.removePrefix("/rooms").split("/").filter { it.isNotEmpty() }
        val method = exchange.requestMethod
        val text = exchange.requestBody.bufferedReader().readText()
        if (path == listOf("session") && method == "POST") return Json.encodeToString(signIn(Json.decodeFromString(text)))
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val you = users[token] ?: refuse(401, "Sign in first.")
        if (path == listOf("session") && method == "DELETE") {
            users.remove(token)
            return "{}"
        }
        if (path.isEmpty() && method == "GET") return Json.encodeToString(Rooms(rooms.values.map { t ->
            RoomSummary(t.id, t.title, t.holders.values.count { it != null })
        }))
        if (path == listOf("engine")) return Json.encodeToString(EngineCapability(engineSizes))
        val table = if (path.isEmpty() && method == "POST") create(you, Json.decodeFromString(text))
        else rooms[path[0]] ?: refuse(404, "No room has the code ${path[0]}.")
        when (path.drop(1)) {
            listOf("join") -> table.members += you.id
            listOf("commands") -> command(table, you, Json.decodeFromString(text))
            listOf("engine", "retry") -> table.engineStatus = "queued"
        }
        if (method == "POST") table.version++
        settle(table)
        return Json.encodeToString(view(table, you))
    }

    private fun signIn(login: Login): Identity {
        if (login.invitation != invitation) refuse(403, "That invitation is not valid.")
        if (login.name.isBlank()) refuse(400, "Choose a name.")
        val identity = Identity("u${users.size + 1}-${UUID.randomUUID().toString().take(4)}", login.name.trim(), UUID.randomUUID().toString())
        users[identity.token] = Person(identity.id, identity.display_name)
        return identity
    }

    private fun create(you: Person, request: NewRoom): Table {
        if (request.size !in listOf(9, 13, 19)) refuse(400, "Boards are 9, 13 or 19 points wide.")
        if (request.human_color !in listOf("black", "white")) refuse(400, "Choose black or white.")
        val engine = request.opponent == "katago"
        if (engine && request.size !in engineSizes) refuse(400, "KataGo can't play on ${request.size} × ${request.size}.")
        val id = (1..6).map { "abcdefghjkmnpqrstuvwxyz23456789".random() }.joinToString("")
        val table = Table(id, "${you.name}'s ${request.size} × ${request.size}", request.size,
            if (engine) opposite(request.human_color) else null)
        table.members += you.id
        take(table, request.human_color, you)
        rooms[id] = table
        return table
    }

    private fun opposite(color: String) = if (color == "black") "white" else "black"

    private fun take(table: Table, color: String, person: Person?) {
        table.holders[color] = person
        table.since[color] = now()
        table.elections.remove(color)
    }

    private fun command(table: Table, you: Person, command: Command) {
        val seat = command.seat
        when (command.kind) {
            "move" -> {
                val action = command.action
                if (table.phase != "playing" || table.holders[table.toMove]?.id != you.id) refuse(409, "It is not your move.")
                if (action?.kind == "pass") pass(table)
                else if (action?.x == null || action.y == null || legal(table).none { it.x == action.x && it.y == action.y }) refuse(409, "That point is not free.")
                else play(table, action.x, action.y)
            }
            "challenge" -> {
                if (seat == null || seat !in table.holders || seat == table.engineColor) refuse(400, "No seat can be taken there.")
                val holder = table.holders[seat]
                if (holder == null) return take(table, seat, you)
                if (holder.id == you.id || seat in table.elections) refuse(409, "That seat can't be challenged now.")
                val opens = table.since[seat]!! + tenure
                if (now() < opens) refuse(409, "That seat can be challenged in ${(opens - now()).toInt() + 1}s.")
                table.elections[seat] = Vote(UUID.randomUUID().toString(), you, now() + electionSeconds, table.members.toSet())
            }
            "vote" -> {
                val vote = table.elections[seat] ?: refuse(409, "No vote is open for that seat.")
                if (you.id !in vote.eligible) refuse(403, "You joined after voting opened.")
                vote.votes[you.id] = command.target ?: refuse(400, "Vote for someone.")
            }
            "end_turn" -> free(table, you)
            "leave" -> {
                free(table, you)
                table.members -= you.id
            }
            else -> refuse(400, "Unknown command ${command.kind}.")
        }
    }

    private fun free(table: Table, you: Person) {
        for ((color, holder) in table.holders) if (holder?.id == you.id) take(table, color, null)
    }

    /**
     * Every empty point counts as a legal play, and play at 168 only sets one point, so no stones
     * are ever captured; under Go's rules, captured stones are removed, and ko and suicide plays
     * are refused.
     */
    private fun legal(table: Table) = table.stones.indices.filter { table.stones[it] == null }
        .map { Action("${it % table.size},${it / table.size}", "play", it % table.size, it / table.size) } + Action("pass", "pass")

    private fun play(table: Table, x: Int, y: Int) {
        table.stones[y * table.size + x] = table.toMove
        table.passes = 0
        next(table)
    }

    private fun pass(table: Table) {
        if (++table.passes == 2) table.phase = "finished"
        next(table)
    }

    private fun next(table: Table) {
        table.moveNumber++
        table.toMove = opposite(table.toMove)
    }

    /** Closes decided or expired elections and lets the engine play its turn. */
    private fun settle(table: Table) {
        for ((color, vote) in table.elections.toMap()) {
            val forChallenger = vote.votes.values.count { it == vote.challenger.id }
            val majority = vote.eligible.size / 2 + 1
            if (forChallenger >= majority) take(table, color, vote.challenger)
            else if (vote.votes.size - forChallenger >= majority || now() >= vote.closesAt) table.elections.remove(color)
        }
        val color = table.engineColor ?: return
        if (table.phase == "finished") table.engineStatus = "finished"
        else if (table.toMove != color || table.engineStatus == "failed") return
        else if (table.holders[opposite(color)] == null) table.engineStatus = "paused_no_player"
        else if (engineFailures > 0) {
            engineFailures--
            table.engineStatus = "failed"
        } else {
            // The stand-in's search: the first free point of the board as it stands.
            val points = legal(table).filter { it.kind == "play" }
            val pick = points.first()
            play(table, pick.x!!, pick.y!!)
            table.lastDecision = EngineDecision("stand-in", points.size, table.moveNumber)
            table.engineStatus = "waiting_for_human"
            table.version++
        }
    }

    /** Influence at a point: positive toward Black, negative toward White, within -1..1. */
    private fun presence(table: Table, x: Int, y: Int): Double = tanh(table.stones.indices.sumOf { i ->
        val sign = when (table.stones[i]) { "black" -> 1.0; "white" -> -1.0; else -> 0.0 }
        val dx = i % table.size - x
        val dy = i / table.size - y
        sign / (1 + dx * dx + dy * dy)
    })

    private fun view(table: Table, you: Person): Room {
        val canMove = table.phase == "playing" && table.holders[table.toMove]?.id == you.id
        val seats = table.holders.map { (color, holder) ->
            val vote = table.elections[color]?.let { v ->
                Election(v.id, v.challenger, v.closesAt, v.eligible.size / 2 + 1, v.votes.values.count { it == v.challenger.id },
                    v.votes.values.count { it != v.challenger.id }, you.id in v.eligible, v.votes[you.id])
            }
            Seat(color, if (color == table.engineColor) "engine" else "human", holder, table.since[color]!! + tenure, vote)
        }
        val presence = List(table.size * table.size) { presence(table, it % table.size, it / table.size) }
        return Room(
            table.id, table.title, table.version, now(), you.id, seats, canMove,
            Board(table.size, table.stones.toList(), table.toMove, table.moveNumber, table.phase),
            if (canMove) legal(table) else emptyList(), table.members.size,
            table.engineColor?.let { EngineState(it, "KataGo stand-in", table.engineStatus, table.lastDecision) },
            EnergyCloud("influence", presence, "Stones' reach, fading with distance; not territory or a score."),
        )
    }
}
