package com.dradanix.basketball;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Plays typed lines on the stand-in server in a server folder, with the plugin loaded from
 * target/classes as the server loads a jar.
 */
class Game {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final File folder;
    private StandInServer server;
    /** What the last start printed. */
    String started;

    Game(File folder) throws Exception {
        this.folder = folder;
        start();
    }

    /** A game where op alice built court c1 at x 100 along X and stepped off it. */
    static Game court(File folder) throws Exception {
        Game game = new Game(folder);
        game.play("connect alice", "op alice", "connect bob", "connect carl", "alice move 100.5 64 0.5 90", "alice /bb create c1",
                "alice move 130 64 0.5");
        return game;
    }

    /** As court, with bob on green at x 110 and carl on gold at x 90, the ball at the centre. */
    static Game match(File folder) throws Exception {
        Game game = court(folder);
        game.play("bob /bb join c1", "carl /bb join c1");
        return game;
    }

    private void start() throws Exception {
        out.reset();
        server = new StandInServer(folder, new PrintStream(out, true, "UTF-8"));
        server.start("target/classes");
        started = read();
    }

    String play(String... lines) {
        out.reset();
        for (String line : lines) {
            server.perform(line);
        }
        String said = read();
        assertTrue(!said.contains("Could not pass") && !said.contains("error:"), said);
        return said;
    }

    /** Stops the server, returning what it printed, and starts it again on the same folder. */
    String restart() throws Exception {
        out.reset();
        server.stop();
        String said = read();
        start();
        return said;
    }

    /** bob picks up the ball at the centre. */
    String pickup() {
        return play("bob move 101 64 0.5", "bob pickup");
    }

    /** The holder throws from x, 64, 0.5 after sneaking for ticks, and the ball flies 60 ticks. */
    String shoot(String who, double x, float yaw, float pitch, int ticks) {
        return play(who + " move " + x + " 64 0.5 " + yaw + " " + pitch, who + " sneak", "tick " + ticks, who + " throw", "tick 60");
    }

    /** bob picks up the ball and scores for green. */
    String greenGoal() {
        pickup();
        return shoot("bob", 92, 90, -20, 9);
    }

    String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, "plugins/Basketball/" + name).toPath()), StandardCharsets.UTF_8);
    }

    private String read() {
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void has(String said, String... parts) {
        for (String part : parts) {
            assertTrue(said.contains(part), "no '" + part + "' in:\n" + said);
        }
    }

    static void lacks(String said, String... parts) {
        for (String part : parts) {
            assertTrue(!said.contains(part), "'" + part + "' in:\n" + said);
        }
    }
}
