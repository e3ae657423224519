/*
 * Drives the whole app through MainActivity against a local GameServer under Robolectric, one user
 * story per test. Before each test the server's base is stored in the settings preferences and the
 * activity is launched, so the app talks to that server. Ada signs in through the UI, while Bo is
 * a separate RoomClient called directly, so a second player's actions reach Ada's screen only
 * through polling. The helpers wait up to 10 s for text to appear or become enabled, because
 * requests finish on the IO dispatcher after the click returns.
 */
package art.lazying.game

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The jobs of PROJECT.md, each run from MainActivity against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class MainActivityTest {
    // A standard test dispatcher brings coroutines back to the main thread after I/O, as the app's host does.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    /**
     * The server accepts the invitation given here, and signIn uses the same one by default.
     */
    private val server = GameServer("open sesame").start()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun launch() {
        // commit writes synchronously, so the base is stored before onCreate reads it.
        app.getSharedPreferences("settings", 0).edit().putString("base", server.base).commit()
        ActivityScenario.launch(MainActivity::class.java)
    }

    @After fun stop() {
        // Work left queued on the main looper would stall the next test's snapshot updates.
        rule.waitForIdle()
        server.stop()
    }

    private fun waitFor(text: String) = waitFor(hasText(text, substring = true))

    /**
     * Passes once at least one node matches, and fails the test after 10 000 ms.
     */
    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) {
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Waits for an enabled node first, because buttons stay disabled while the client is busy.
     */
    private fun tap(text: String) {
        waitFor(hasText(text) and isEnabled())
        rule.onNodeWithText(text).performClick()
    }

    private fun signIn(invitation: String = "open sesame") {
        rule.onNodeWithText("Name").performTextReplacement("Ada")
        rule.onNodeWithText("Invitation").performTextReplacement(invitation)
        tap("Join")
    }

    private fun enterLobby() {
        signIn()
        // Sign-in counts as done once the lobby's Discover games control is shown and enabled.
        waitFor(hasText("Discover games") and isEnabled())
    }

    /** A second player, Bo, through a RoomClient of its own; with size, Bo opens a room as black. */
    private fun bo(size: Int? = null) = RoomClient().also {
        // runBlocking makes Bo's login and room creation finish before the test goes on.
        runBlocking {
            it.login(server.base, "Bo", "open sesame")
            if (size != null) it.create(size, 2, "human", "black")
        }
    }

    private fun createRoom(vararg choices: String) {
        enterLobby()
        // Each choice is a chip or button label, tapped in order before Create Room.
        choices.forEach(::tap)
        tap("Create Room")
        waitFor("Your move")
    }

    /**
     * x and y are fractions of the board's width and height, so 0.5 hits the middle whatever the
     * screen size.
     */
    private fun tapPoint(x: Float, y: Float) = rule.onNodeWithContentDescription("Board").performTouchInput {
        click(Offset(width * x, height * y))
    }

    /**
     * One and a half seconds is longer than the one-second pause between room polls, so at least
     * one poll runs.
     */
    private fun poll() = rule.mainClock.advanceTimeBy(1500)

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnSignIn() {
        listOf("LazyGame", "Name", "Invitation", "Join", "Privacy").forEach { rule.onNodeWithText(it).assertExists() }
        val node = rule.onRoot().fetchSemanticsNode()
        val view = (node.root as ViewRootForTest).view
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Join stays disabled with only an invitation. A wrong invitation shows the server's error,
     * and the right one then reaches the lobby.
     */
    @Test fun signInNeedsNameAndInvitation() {
        rule.onNodeWithText("Invitation").performTextInput("open sesame")
        rule.onNodeWithText("Join").assertIsNotEnabled()
        signIn("wrong")
        waitFor("That invitation is not valid.")
        enterLobby()
    }

    @Test fun privacyOpensThePrivacyPage() {
        tap("Privacy")
        // Robolectric records started activities instead of opening them, so the test reads back
        // the intent that the Privacy button sent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://game.example/rooms/privacy", intent.dataString)
    }

    @Test fun discoverAndJoinARoom() {
        enterLobby()
        // Bo's room exists before Ada opens discovery, so it appears in the list.
        bo(9)
        tap("Discover games")
        tap("Bo's 9 × 9")
        waitFor("Watching · black to play")
        rule.onNodeWithText("Move 0 · 2 joined", substring = true).assertExists()
    }

    @Test fun joinByCode() {
        val code = bo(9).room!!.id
        enterLobby()
        // An unknown code shows the server's error first; the real code then opens Bo's room.
        rule.onNodeWithText("Room code").performTextInput("nope")
        tap("Join")
        waitFor("No room has the code nope.")
        rule.onNodeWithText("Room code").performTextReplacement(code)
        tap("Join")
        waitFor("Bo's 9 × 9")
    }

    @Test fun createFollowsTheEngineSizes() {
        enterLobby()
        tap("13 × 13")
        tap("Play vs AI")
        // 13 × 13 isn't an engine size, so choosing Play vs AI blocks Create Room until 9 × 9 is
        // picked. Going back to 13 × 13 with both players human is allowed.
        rule.onNodeWithText("KataGo is qualified for 9 × 9 and 19 × 19. Choose one of those boards.").assertExists()
        rule.onNodeWithText("Create Room").assertIsNotEnabled()
        tap("9 × 9")
        rule.onNodeWithText("Real KataGo search", substring = true).assertExists()
        tap("13 × 13")
        tap("Both players")
        tap("Create Room")
        waitFor("Your move · black")
        rule.onNodeWithText("Ada's 13 × 13").assertExists()
    }

    @Test fun signOutAndDeleteAccount() {
        enterLobby()
        tap("Sign out")
        waitFor("Invitation")
        enterLobby()
        tap("Delete account")
        // Cancelling the dialog keeps the account; confirming deletes it and returns to sign-in.
        tap("Cancel")
        rule.onNodeWithText("Welcome, Ada").assertExists()
        tap("Delete account")
        tap("Delete")
        waitFor("Invitation")
    }

    @Test fun watchesTheRoomLive() {
        val bo = bo(9)
        enterLobby()
        rule.onNodeWithText("Room code").performTextInput(bo.room!!.id)
        tap("Join")
        waitFor("Watching · black to play")
        // Bo's move goes straight to the server, and Ada sees it only after the next poll.
        runBlocking { bo.command("move", action = bo.room!!.legal_actions.first { it.kind == "play" }) }
        poll()
        waitFor("Move 1 · 2 joined")
        rule.onNodeWithText("Watching · white to play").assertExists()
        // With the server gone the next poll fails, and the screen reports the lost connection.
        server.stop()
        poll()
        waitFor("Connecting… moves paused")
    }

    @Test fun placeAStone() {
        createRoom("9 × 9")
        rule.onNodeWithText("Tap a point, then confirm").assertExists()
        rule.onNodeWithText("Place the stone").assertIsNotEnabled()
        // Points are named by column letters that skip I and rows counted from the bottom.
        tapPoint(0.01f, 0.01f)
        // On a 9 × 9 board, 0.01 maps to column 0 of the top row, which is A9. 0.5 maps to point
        // (4, 4), which is E5, and 0.99 maps to (8, 8), which is J1.
        rule.onNodeWithText("Place at A9").assertExists()
        tapPoint(0.5f, 0.5f)
        rule.onNodeWithText("Place at E5").assertExists()
        tapPoint(0.99f, 0.99f)
        rule.onNodeWithText("Place at J1").assertExists()
        tap("Place the stone")
        // Placing the stone hands the turn to white, so Ada, seated as black, is now watching.
        waitFor("Watching · white to play")
        rule.onNodeWithText("Move 1 · 1 joined", substring = true).assertExists()
    }

    @Test fun twoPassesFinishTheGame() {
        createRoom()
        val bo = bo()
        runBlocking {
            // Bo joins Ada's room and takes the open white seat, so each side can pass and finish
            // the game.
            bo.join(bo.rooms.single().id)
            bo.command("challenge", bo.room!!.seats.single { it.color == "white" })
        }
        tap("Pass")
        tap("Yes, pass")
        waitFor("Watching · white to play")
        // Bo's pass is the second one. The two-pass text appears after the next poll.
        runBlocking { bo.command("move", action = Action("pass", "pass")) }
        poll()
        waitFor("Two passes. Final score needs agreement")
    }

    @Test fun seatsAreTakenChallengedAndVotedFor() {
        val bo = bo(9)
        enterLobby()
        tap("Bo's 9 × 9")
        waitFor("Next challenge in")
        rule.onNodeWithText("Next challenge in", substring = true).assertIsNotEnabled()
        // With tenure at 0, the test taps Challenge for seat right after ending its turn, with no
        // clock advance.
        server.tenure = 0.0
        tap("Take seat")
        waitFor("White · Ada")
        tap("End turn")
        waitFor("White · Open seat")
        tap("Challenge for seat")
        waitFor("Challenge: Ada")
        tap("Vote for Ada")
        waitFor("1 / 2 votes needed")
        // Bo's vote for the challenger is the second of two needed, so after a poll Ada holds the
        // black seat.
        runBlocking { bo.join(bo.room!!.id); bo.command("vote", bo.room!!.seats[0], target = bo.room!!.seats[0].election!!.challenger.id) }
        poll()
        waitFor("Black · Ada")
    }

    @Test fun kataGoPlaysAndRetries() {
        createRoom("9 × 9", "Play vs AI", "White")
        rule.onNodeWithText("Black · KataGo · AI").assertExists()
        rule.onNodeWithText("Last AI move 1 · 81 search visits").assertExists()
        rule.onNodeWithText("Waiting for your move").assertExists()
        // With engineFailures at 1, the engine's next reply fails, which brings up the Retry
        // button.
        server.engineFailures = 1
        tapPoint(0.5f, 0.5f)
        tap("Place the stone")
        waitFor("No verified engine move returned. No stone was played.")
        tap("Retry")
        waitFor("Last AI move 3 · 79 search visits")
        rule.onNodeWithText("Your move · white").assertExists()
    }

    @Test fun energyCloudIsRemembered() {
        createRoom()
        // The only toggleable node on this screen is the energy cloud switch.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Play a stone to see its influence.").assertExists()
        tap("Leave")
        tap("Create Room")
        waitFor("Your move")
        // A new room's switch is still on, because GameScreen reads it from the view preferences.
        rule.onNode(isToggleable()).assertIsOn()
    }

    @Test fun shareTheCodeAndLeave() {
        createRoom()
        tap("Share code")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent, whose text is the six-character room code.
        val code = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals(6, code!!.length)
        tap("Leave")
        waitFor("Welcome, Ada")
    }
}
