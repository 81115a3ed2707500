/*
 * Checks plugin start-up and the /bb create, delete and list commands through the messages
 * printed, the blocks left in the world and the courts.yml written under plugins/Basketball. Most
 * tests start from Game.court, where op alice built c1 centred at x 100 along X.
 */
package com.dradanix.basketball;

import static com.dradanix.basketball.Game.has;
import static com.dradanix.basketball.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starting the plugin and the court commands: help, create, delete, list. */
class CourtsTest {
    @TempDir
    File folder;

    @Test
    void newServerStartsCleanAndWarnsWithoutVault() throws Exception {
        Game game = new Game(folder);
        // A fresh folder prints a Vault warning, writes an empty courts.yml and still answers /bb
        // list.
        has(game.started, "Vault not found. Economy prizes will be disabled.", "Basketball is ready to be played.");
        has(game.file("courts.yml"), "{}");
        has(game.play("connect dan", "dan /bb list"), "Court List");
    }

    @Test
    void savedCourtsGetScoreboardsAndGoalsBackOnStart() throws Exception {
        Game game = Game.court(folder);
        game.restart();
        game.play("connect bob", "connect carl", "bob /bb join c1", "carl /bb join c1");
        // After a restart, the saved c1 gets its sidebar and power bar again, and its hoppers
        // still score.
        has(game.play("bob show"), "sidebar &4c1", "&aGreen 0", "&a|&4||||||||| -3");
        has(game.greenGoal(), "[carl] Basketball>  Green team scores!");
    }

    @Test
    void helpDependsOnPermissionAndConsoleIsRefused() throws Exception {
        Game game = Game.court(folder);
        has(game.play("alice /bb"), "-- Basketball --", "/bb <create|delete|edit|join|leave|list>");
        has(game.play("bob /basketball"), "[bob] /bb <join|leave|list>");
        has(game.play("console /bb list"), "[console] This command can only be run by a player.");
    }

    @Test
    void createBuildsTheCourtAlongTheWayThePlayerFacesAndSavesIt() throws Exception {
        Game game = Game.court(folder);
        // The layer at y 66 covers x 84 to 116 in one row for each of z -1, 0 and 1. It holds
        // glass at x 85 and 115 across the width, and hoppers at x 86 and 114 on the centre row.
        assertEquals(".G.............................G.\n.GH...........................HG.\n.G.............................G.\n",
                game.play("layer 66 84 -1 116 1"));
        assertEquals("FENCE:0\nFENCE:0\nWOOL:0\nWOOL:15\nWOOL:0\nSTONE:0\n",
                game.play("block 85 65 0", "block 100 64 8", "block 85 63 5", "block 95 63 5", "block 100 63 5", "block 100 62 0"));
        // Facing yaw 90 gives rotation 1, and the court is saved with centre 100, 63, 0 and 6
        // slots.
        has(game.file("courts.yml"), "c1:\n    world: world\n    x: 100.0\n    y: 63.0\n    z: 0.0\n    rotation: 1\n    slots: 6");
        has(game.play("alice move 0.5 64 100.5 0", "alice /bb create c2"), "Court 'c2' created!");
        // Facing yaw 0 from z 100.5 lays the court along Z instead, with hoppers at z 86 and 114
        // and rotation 0.
        assertEquals("HOPPER:0\nHOPPER:0\nGLASS:0\n", game.play("block 0 66 86", "block 0 66 114", "block 0 67 115"));
        has(game.file("courts.yml"), "rotation: 0");
    }

    @Test
    void createIsRefusedWithoutPermissionNameOrRoom() throws Exception {
        Game game = Game.court(folder);
        has(game.play("bob move 300.5 64 0.5", "bob /bb create c2"), "[bob] You don't have permission to do this!");
        has(game.play("alice /bb create"), "[alice] /bb create <court name>");
        has(game.play("alice /bb create c1"), "Court already exists with this name!");
        has(game.play("alice move 115.5 64 15.5", "alice /bb create c3"), "You are too close to an existing court!");
        // The refused c3 leaves nothing built, and refused names never reach courts.yml.
        assertEquals("AIR:0\n", game.play("block 115 66 15"));
        has(game.play("alice move 116.5 64 0.5", "alice /bb create c4"), "Court 'c4' created!");
        lacks(game.file("courts.yml"), "c2", "c3");
    }

    @Test
    void deleteClearsTheCourtAndForgetsIt() throws Exception {
        Game game = Game.match(folder);
        has(game.play("alice /bb delete c1"), "Court 'c1' deleted!");
        // Deleting leaves air both where the hopper stood and at the floor block 100, 63, 0.
        assertEquals("AIR:0\nAIR:0\n", game.play("block 86 66 0", "block 100 63 0"));
        has(game.play("bob /bb leave", "tick 3"), "[bob] Basketball> Thanks for playing");
        lacks(game.file("courts.yml"), "c1");
        has(game.play("alice /bb delete c1"), "[alice] Basketball> Court doesn't exist!");
        has(game.play("bob /bb delete c1"), "You don't have permission");
    }

    @Test
    void listNumbersTheCourts() throws Exception {
        Game game = Game.court(folder);
        game.play("alice move 100.5 64 40.5 90", "alice /bb create c2");
        // Courts are numbered from 1 in the order they were created.
        has(game.play("bob /bb list"), "[bob] 1) c1\n[bob] 2) c2\n");
    }
}
