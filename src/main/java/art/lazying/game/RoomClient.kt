/*
 * Talks to the game server over HTTP with JSON bodies and holds the results as Compose state for
 * the screens. Each user action runs inside work, which raises busy for its whole length. Each
 * action also goes through send, which turns network failures and 4xx/5xx answers into message and
 * a null result. fetch does the blocking I/O on the IO dispatcher. login must run first, because
 * it sets the base URL and the bearer token that every later request carries. watch polls the open
 * room on its own and changes only connected and room.
 */
package art.lazying.game

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The body of `POST B/session`. */
@Serializable
data class Login(val name: String, val invitation: String)

/** The body of `POST B`. */
@Serializable
data class NewRoom(val size: Int, val count: Int, val opponent: String, val human_color: String)

/** The body of `POST B/{id}/commands`; seat is the seat's colour. */
@Serializable
data class Command(val kind: String, val seat: String? = null, val target: String? = null, val action: Action? = null)

/** What the server answers with a 4xx status. */
@Serializable
data class Failure(val error: String)

/**
 * The app's side of the game server: the state that the screens read, and the wire protocol of
 * PROJECT.md. Every failure ends in message; nothing throws out of a click.
 */
class RoomClient {
    var name by mutableStateOf("")
    /**
     * True while a work block runs, which makes ready false.
     */
    var busy by mutableStateOf(false)
    var connected by mutableStateOf(true)
    var message by mutableStateOf("")
    var rooms by mutableStateOf(listOf<RoomSummary>())
    var engineSizes by mutableStateOf(listOf<Int>())
    /**
     * The point picked on the board. It is cleared whenever a room opens or a move is accepted.
     */
    var selected by mutableStateOf<Action?>(null)
    var room by mutableStateOf<Room?>(null)
    private var token by mutableStateOf<String?>(null)
    /**
     * Set by login. Every path is appended to it, so an empty path addresses the base itself.
     */
    private var base = ""

    val loggedIn get() = token != null
    /**
     * ready needs an open room, a reachable server and no request in flight. The screens' action
     * buttons use it as their enabled flag.
     */
    val ready get() = room != null && connected && !busy

    /**
     * loadLobby runs its own work inside this one. Its finally clears busy as it ends, which is
     * also the last step here.
     */
    suspend fun login(base: String, name: String, invitation: String) = work {
        this.base = base
        send("POST", "/session", Json.encodeToString(Login(name, invitation)))?.let {
            val identity = Json.decodeFromString<Identity>(it)
            token = identity.token
            this.name = identity.display_name
            loadLobby()
        }
    }

    suspend fun loadLobby() = work {
        send("GET", "")?.let { rooms = Json.decodeFromString<Rooms>(it).rooms }
        // A failed engine request leaves engineSizes empty rather than keeping the old list.
        engineSizes = send("GET", "/engine")?.let { Json.decodeFromString<EngineCapability>(it).board_sizes }.orEmpty()
    }

    suspend fun create(size: Int, count: Int, opponent: String, humanColor: String) =
        open("", Json.encodeToString(NewRoom(size, count, opponent, humanColor)))

    suspend fun join(code: String) = open("/$code/join")

    /**
     * Shared by create and join. Both answer with the full room, which replaces any room already
     * open.
     */
    private suspend fun open(path: String, body: String? = null) = work {
        send("POST", path, body)?.let {
            room = Json.decodeFromString<Room>(it)
            selected = null
            connected = true
        }
    }

    /** Fetches the open room about once a second; returns once it is closed. */
    suspend fun watch() {
        while (true) {
            val id = room?.id ?: return
            val answer = try {
                fetch("GET", "/$id", null)
            } catch (e: IOException) {
                null
            }
            // A thrown IOException counts as disconnected. Any answer at all, even a 4xx, counts
            // as connected.
            connected = answer != null
            // Polling calls fetch directly rather than send, so it never changes message or busy.
            if (answer != null && answer.first < 400) {
                // Example: if a move's answer already set version 7 while this poll read version
                // 6, the older copy is skipped.
                val fresh = Json.decodeFromString<Room>(answer.second)
                // A poll that was overtaken by a command's answer is dropped.
                if (room?.id == id && fresh.version >= room!!.version) room = fresh
            }
            // room is re-read at the top of each loop, so leaving or signing out ends the loop at
            // the next pass.
            delay(1000)
        }
    }

    suspend fun command(kind: String, seat: Seat? = null, target: String? = null, action: Action? = null) = work {
        val id = room?.id ?: return@work
        send("POST", "/$id/commands", Json.encodeToString(Command(kind, seat?.color, target, action)))?.let {
            // A successful leave clears room, which returns the app to the lobby. Every other
            // command answers with the updated room.
            room = if (kind == "leave") null else Json.decodeFromString<Room>(it)
            if (kind == "move") selected = null
        }
    }

    suspend fun retryEngine() = work {
        val id = room?.id ?: return@work
        send("POST", "/$id/engine/retry")?.let { room = Json.decodeFromString<Room>(it) }
    }

    suspend fun deleteAccount() = work {
        // Sign-out happens only when the server accepted the deletion. Otherwise message holds the
        // reason and the session stays.
        if (send("DELETE", "/session") != null) signOut()
    }

    /**
     * Clears only local session state and sends no request. base, engineSizes and message are
     * kept.
     */
    fun signOut() {
        token = null
        name = ""
        room = null
        rooms = emptyList()
        selected = null
    }

    /**
     * The finally block resets busy on success, on an exception and on coroutine cancellation
     * alike.
     */
    private suspend fun work(block: suspend () -> Unit) {
        busy = true
        try {
            block()
        } finally {
            busy = false
        }
    }

    /** The answer's text, or null with message saying why there is none. */
    private suspend fun send(method: String, path: String, body: String? = null): String? {
        val (code, text) = try {
            fetch(method, path, body)
        } catch (e: IOException) {
            message = "Can't reach the server: ${e.message}"
            return null
        }
        // A success clears any earlier error message.
        if (code < 400) {
            message = ""
            return text
        }
        // Example: a 404 whose body is a Failure shows that error text, such as "No room has the
        // code nope.". A body that doesn't parse as a Failure shows "Server error 404".
        message = runCatching { Json.decodeFromString<Failure>(text).error }.getOrDefault("Server error $code")
        return null
    }

    private suspend fun fetch(method: String, path: String, body: String?) = withContext(Dispatchers.IO) {
        // openConnection doesn't connect yet. The settings below must be made before the body is
        // written or the response code is read.
        val connection = URL(base + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // The connection attempt gives up after 5 s and each read after 10 s. The resulting
            // IOException reaches send or watch as a failure.
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // Error answers carry their body on errorStream. A missing stream reads as an empty
            // body.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            // contentLengthLong is -1 when no length header came, so the check below applies only
            // when one is present. For example, 80 bytes read against 120 promised throws.
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // A connection dropped mid-answer reads as a short body, not as an error.
            if (text.toByteArray().size < connection.contentLengthLong) throw IOException("The answer was cut off.")
            code to text
        } finally {
            // disconnect runs in finally, so the connection is released even when writing or
            // reading throws.
            connection.disconnect()
        }
    }
}
