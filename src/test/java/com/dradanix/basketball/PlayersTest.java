/*
 * Checks joining, leaving, starting and quitting a court, and what players may do while they play.
 * It goes by printed messages, player states from show, and the slots and teams saved in
 * courts.yml and players.yml. Tests start from Game.court or Game.match, so op alice has built c1
 * and, with match, bob and carl are on it.
 */
package com.dradanix.basketball;

import static com.dradanix.basketball.Game.has;
import static com.dradanix.basketball.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Joining, leaving and starting a game, and how players are locked into the court. */
class PlayersTest {
    @TempDir
    File folder;

    @Test
    void joinSendsPlayersToTheirSidesAndTheSecondStartsTheBall() throws Exception {
        Game game = Game.court(folder);
        // The first join only waits; the empty items list before carl joins shows that the ball
        // appears only with the second player.
        has(game.play("bob /bb join c1"), "[bob] Basketball> Game will begin once another player joins.", "You are on the GREEN team!",
                "[bob] Basketball> Joined basketball game on court c1!");
        assertEquals("", game.play("items"));
        has(game.play("carl /bb join c1"), "[carl] Basketball> You are on the GOLD team!");
        has(game.play("items"), "SNOW_BALL:0 x1 'Basketball' lore [c1] at 100.00 64.00 0.00");
        // Each team is sent to its own side, facing the other: green at x 110 with yaw 90 and wool
        // data 5 on the head, gold at x 90 with yaw -90 and wool data 4.
        has(game.play("bob show"), "bob at 110.00 64.00 0.00 yaw 90.0, SURVIVAL", "helmet: WOOL:5", "sidebar &4c1");
        has(game.play("carl show"), "carl at 90.00 64.00 0.00 yaw -90.0", "helmet: WOOL:4");
        has(game.file("players.yml"), "bob:\n    playing: true\n    court: c1\n    team: green");
        // Each join takes one of the 6 slots, so two players leave 4; a third, dan, goes to green
        // again.
        has(game.file("courts.yml"), "slots: 4");
        game.play("connect dan", "dan /bb join c1");
        has(game.play("dan show"), "dan at 110.00 64.00 0.00", "helmet: WOOL:5");
    }

    @Test
    void joinIsRefusedWhenFullOrUnknown() throws Exception {
        Game game = Game.court(folder);
        for (String name : new String[] {"bob", "carl", "d1", "d2", "d3", "d4"}) {
            game.play("connect " + name, name + " /bb join c1");
        }
        // Six players fill all six slots. A seventh is refused with the same message as for an
        // unknown court, and stays where connect put him.
        has(game.play("connect e", "e /bb join c1"), "[e] Basketball> You can't join that court now!");
        has(game.play("e /bb join c9"), "You can't join that court now!");
        has(game.play("e /bb join"), "[e] /bb join <court name>");
        has(game.play("e show"), "e at 0.50 64.00 0.50");
    }

    @Test
    void leaveGivesEverythingBackAndTheLastOneOutResetsTheScores() throws Exception {
        Game game = Game.match(folder);
        game.greenGoal();
        has(game.play("bob /bb leave"), "[bob] Basketball> Thanks for playing basketball!");
        String shown = game.play("bob show");
        has(shown, "bob at 0.50 64.00 0.50 yaw 0.0, SURVIVAL");
        lacks(shown, "helmet", "sidebar", "slot 0:");
        // Leaving sets the player's record to false and empty strings, and gives back a slot.
        has(game.file("players.yml"), "bob:\n    playing: false\n    court: ''\n    team: ''");
        has(game.file("courts.yml"), "slots: 5");
        // The score stays while carl is still on the court. Once the last player leaves it is
        // reset, so bob's rejoin shows Green 0.
        has(game.play("carl show"), "&aGreen 1");
        game.play("carl /bb leave", "bob /bb join c1");
        has(game.play("bob show"), "&aGreen 0");
        has(game.file("courts.yml"), "slots: 5");
        // A leave while not playing leaves bob where he is.
        has(game.play("bob /bb leave", "bob /bb leave", "bob show"), "bob at 0.50 64.00 0.50");
    }

    @Test
    void startSpawnsTheBallAndSendsPlayersToTheirSides() throws Exception {
        Game game = Game.court(folder);
        game.play("bob /bb join c1", "bob move 105 64 3");
        // One player is enough for /bb start: it spawns the ball and sends bob back from 105, 3 to
        // his side at 110.
        has(game.play("alice /bb start c1", "items", "bob show"), "lore [c1] at 100.00 64.00 0.00", "bob at 110.00 64.00 0.00");
        has(game.play("alice /bb start c1"), "[alice] Basketball> Game already started!");
        has(game.play("alice /bb start c9"), "Court doesn't exist!");
        has(game.play("alice /bb start"), "/bb start <court name>");
        has(game.play("bob /bb start c1"), "[bob] You don't have permission to do this!");
    }

    @Test
    void quitAndStopSendPlayersOffTheirCourts() throws Exception {
        Game game = Game.match(folder);
        game.pickup();
        has(game.play("quit bob"), "[bob] Basketball> Thanks for playing basketball!");
        has(game.file("players.yml"), "bob:\n    playing: false");
        has(game.file("courts.yml"), "slots: 5");
        // Quitting with the ball drops it where bob stood, at 101, 64, 0.5.
        has(game.play("items"), "lore [c1] at 101.00 64.00 0.50");
        // Stopping the server sends carl off too, so c1 comes back with all 6 slots free.
        has(game.restart(), "[carl] Basketball> Thanks for playing basketball!", "Basketball has been shut down.");
        has(game.file("players.yml"), "carl:\n    playing: false");
        has(game.file("courts.yml"), "slots: 6");
    }

    @Test
    void playingPlayersMayOnlyLeaveStartOrEnd() throws Exception {
        Game game = Game.match(folder);
        has(game.play("bob /bb list"), "[bob] Basketball> You can't do that in here!", "(PlayerCommandPreprocessEvent cancelled)");
        has(game.play("bob /bb join c1"), "You can't do that in here!");
        has(game.play("bob /help"), "You can't do that in here!");
        // /bb end and /basketball start pass untouched, and the upper-case leave shows that
        // command names are matched without regard to case.
        lacks(game.play("bob /bb end", "bob /basketball start c1"), "can't do that", "cancelled");
        has(game.play("bob /BB LEAVE"), "Thanks for playing");
        lacks(game.play("bob /bb list"), "can't do that");
    }

    @Test
    void playingPlayersKeepTheirHungerSlotAndInventory() throws Exception {
        Game game = Game.match(folder);
        has(game.play("bob eat"), "(FoodLevelChangeEvent cancelled)");
        has(game.play("bob slot 3"), "(PlayerItemHeldEvent cancelled)");
        has(game.play("bob open"), "(InventoryOpenEvent cancelled)");
        has(game.play("bob click"), "(InventoryClickEvent cancelled)");
        has(game.play("bob show"), "slot 0");
        // alice, who is not playing, is free to eat, change slot and use inventories.
        lacks(game.play("alice eat", "alice slot 3", "alice open", "alice click"), "cancelled");
    }

    @Test
    void courtBlocksStayAndTheCourtIsClosedBothWays() throws Exception {
        Game game = Game.match(folder);
        has(game.play("alice break 100 63 0"), "[alice] Basketball> You can't break a basketball court!", "(BlockBreakEvent cancelled)");
        has(game.play("alice place 100 65 0 STONE"), "You can't place blocKs on a basketball court!", "(BlockPlaceEvent cancelled)");
        has(game.play("block 100 63 0", "block 100 65 0"), "WOOL:0\nAIR:0");
        // Blocks at z -9 and z 9 lie outside the protected area, so both changes stay.
        lacks(game.play("alice break 100 62 -9", "alice place 100 64 9 STONE"), "cancelled");
        has(game.play("block 100 62 -9", "block 100 64 9"), "AIR:0\nSTONE:0");
        // dan, not playing, is killed for stepping to z 8.5, while op alice walks in to z 5.5
        // unharmed. bob, who is playing, is held back from z 9.5 and stays at x 110.
        has(game.play("connect dan", "dan move 100.5 64 8.5"), "dan died", "[dan] Basketball> One does not simply walk into a basketball court!");
        lacks(game.play("alice move 100.5 64 5.5"), "died", "cancelled");
        has(game.play("bob move 100.5 64 9.5"), "[bob] Basketball> You can't leave like that!", "(PlayerMoveEvent cancelled)");
        has(game.play("bob show"), "bob at 110.00 64.00 0.00");
    }
}
