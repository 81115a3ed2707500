/*
 * Checks the ball of court c1 through printed output: the sneak-charged power bar, who may pick it
 * up, throw distance, out-of-bounds and dead-ball resets, goals and the end at twenty, cancelled
 * damage and knocked-away balls. Each test starts from Game.match in its own temporary folder, so
 * bob (green, x 110) and carl (gold, x 90) are already playing. has and lacks match substrings
 * anywhere in what was printed.
 */
package com.dradanix.basketball;

import static com.dradanix.basketball.Game.has;
import static com.dradanix.basketball.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ball: power bar, pickup, throw, landing, goals, dead balls, hits and steals. */
class BallTest {
    @TempDir
    File folder;

    /** The power on the sidebar: the green ticks of the bar row. */
    private static int power(String shown) {
        // From the first "&a|", the ticks run up to the first "&4". The index of "&4" minus the
        // two characters of "&a" is the tick count, so "&a|||&4..." gives 5 - 2 = 3.
        String bar = shown.substring(shown.indexOf("&a|"));
        return bar.indexOf("&4") - 2;
    }

    @Test
    void sneakingHolderChargesThePowerUpAndDownAndStandingResetsIt() throws Exception {
        Game game = Game.match(folder);
        game.pickup();
        game.play("bob sneak", "tick 1");
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            seen.append(power(game.play("bob show", "tick 3"))).append(' ');
        }
        // With 3 ticks between readings, the power climbs one step at a time to 10, falls to 1 and
        // climbs again, instead of stopping at either end.
        assertEquals("2 3 4 5 6 7 8 9 10 9 8 7 6 5 4 3 2 1 2 ", seen.toString());
        assertEquals(1, power(game.play("bob stand", "tick 3", "bob show")));
        // carl, who holds no ball, stays at 1 though he sneaks.
        assertEquals(1, power(game.play("carl sneak", "tick 3", "carl show")));
    }

    @Test
    void aBallLyingTooLongIsDeadAndComesBackAtTheCentre() throws Exception {
        Game game = Game.match(folder);
        // 139 idle ticks do not yet make a dead ball; six more do. Then the ball is back at 100,
        // 64, 0, and bob, moved to x 105, is back at x 110.
        lacks(game.play("tick 139"), "Dead ball!");
        game.play("bob move 105 64 0.5");
        has(game.play("tick 6", "items", "bob show"), "[bob] Basketball>  Dead ball!", "[carl] Basketball>  Dead ball!",
                "lore [c1] at 100.00 64.00 0.00 age 4", "bob at 110.00 64.00 0.00");
    }

    @Test
    void onlyPlayersOfTheCourtTakeItsBall() throws Exception {
        Game game = Game.match(folder);
        has(game.play("alice move 100.5 64 0.5", "alice pickup"), "(PlayerPickupItemEvent cancelled)");
        has(game.pickup(), "[bob] Basketball> bob has the ball!", "[carl] Basketball> bob has the ball!");
        has(game.play("bob show"), "slot 0: SNOW_BALL:0 x1 'Basketball' lore [c1]");
        // c2 lies beside c1 at z 17.5. carl, playing on c1, is refused c2's ball, and afterwards
        // that ball is no longer among the items.
        game.play("alice move 100.5 64 17.5 90", "alice /bb create c2", "alice /bb start c2");
        has(game.play("carl move 100.5 64 16.5", "carl pickup"), "[carl] Basketball> Get that Basketball  off the court!",
                "(PlayerPickupItemEvent cancelled)");
        lacks(game.play("items"), "lore [c2]");
    }

    @Test
    void theHolderThrowsOnlyWhileSneakingAndHarderWithMorePower() throws Exception {
        Game game = Game.match(folder);
        game.pickup();
        has(game.play("bob throw", "items", "bob show"), "(ProjectileLaunchEvent cancelled)", "lore [c1] at 101.00 64.00 0.50");
        game.play("bob pickup");
        // Yaw 90 throws toward -X. One tick of sneaking carries the ball 101 - 94.72 = 6.28
        // blocks, and thirteen ticks carry it 94.5 - 86.11 = 8.39.
        game.shoot("bob", 101, 90, 0, 1);
        has(game.play("items"), "lore [c1] at 94.72 64.00 0.50");
        game.play("bob move 94.5 64 0.5", "bob pickup");
        game.shoot("bob", 101, 90, 0, 13);
        has(game.play("items"), "lore [c1] at 86.11 64.00 0.50");
    }

    @Test
    void aBallLandingOffTheCourtsIsOutOfBounds() throws Exception {
        Game game = Game.match(folder);
        game.pickup();
        has(game.shoot("bob", 92, 90, -30, 6), "[bob] Basketball>  Out of bounds!", "[carl] Basketball>  Out of bounds!");
        has(game.play("items", "bob show"), "lore [c1] at 100.00 64.00 0.00", "bob at 110.00 64.00 0.00");
    }

    @Test
    void aBallInAGoalScoresForTheNearerGoalsTeam() throws Exception {
        Game game = Game.match(folder);
        // bob's goal lands in the hopper at x 86 and scores for green. carl throws from x 109 with
        // yaw -90, toward +X and the hopper at x 114, and scores for gold.
        has(game.greenGoal(), "[bob] Basketball>  Green team scores!", "[carl] Basketball>  Green team scores!");
        has(game.play("carl move 99 64 0.5", "carl pickup"), "carl has the ball!");
        has(game.shoot("carl", 109, -90, -20, 9), "[bob] Basketball>  Gold team scores!");
        has(game.play("bob show"), "&aGreen 1", "&6Gold 1");
    }

    @Test
    void otherHoppersDoNotTakeTheBall() throws Exception {
        Game game = Game.match(folder);
        game.play("alice move 100.5 64 17.5 90", "alice /bb create c2");
        game.pickup();
        // bob is not sneaking, so the throw is cancelled and the ball drops at his feet above c2's
        // hopper at 86, 66, 17. That hopper's pickup is cancelled and green stays at 0.
        has(game.play("bob move 86.5 67 17.5", "bob throw", "tick 2"), "(InventoryPickupItemEvent cancelled)");
        has(game.play("items"), "lore [c1] at 86.50 67.00 17.50");
        has(game.play("bob show"), "&aGreen 0");
    }

    @Test
    void theGameIsOverOnTheGoalAfterTwenty() throws Exception {
        Game game = Game.match(folder);
        for (int i = 0; i < 20; i++) {
            has(game.greenGoal(), "Green team scores!");
        }
        has(game.play("bob show"), "&aGreen 20");
        // The twenty-first goal ends the game: the win is announced, players are sent off without
        // a sidebar, and a new join starts again at 0.
        has(game.greenGoal(), "[bob] Basketball>  Game Over!", "[carl] Basketball>  Green team wins!", "[carl] Basketball> Thanks for playing");
        lacks(game.play("bob show"), "sidebar");
        has(game.play("bob /bb join c1", "bob show"), "&aGreen 0");
    }

    @Test
    void playingPlayersAndTheirBallsDoNoDamage() throws Exception {
        Game game = Game.match(folder);
        has(game.play("carl hit bob"), "(EntityDamageByEntityEvent cancelled)");
        has(game.play("connect dan", "alice hit dan", "dan show"), "health 19.0");
        game.pickup();
        game.play("alice move 97 64 0.5");
        has(game.shoot("bob", 101, 90, 0, 4), "(EntityDamageByEntityEvent cancelled)");
        has(game.play("alice show", "items"), "alice at 97.00 64.00 0.50 yaw 90.0, SURVIVAL, health 20.0", "lore [c1] at 97.");
    }

    @Test
    void aHitOnTheHolderByAnOpponentMayKnockTheBallAway() throws Exception {
        Game game = Game.match(folder);
        // carl comes back to gold after a leave, eve joins gold for the first time
        game.play("carl /bb leave", "carl /bb join c1", "connect dan", "dan /bb join c1", "connect eve", "eve /bb join c1");
        has(game.play("carl move 101 64 0.5", "carl pickup"), "carl has the ball!");
        for (int i = 0; i < 100; i++) {
            // In 100 rounds, neither a hit from eve, carl's gold teammate, nor a hit on eve, who
            // holds no ball, knocks the ball loose.
            lacks(game.play("eve hit carl", "bob hit eve"), "knocked");
        }
        String said = "";
        // An opponent's hit knocks the ball away only by chance, so bob hits up to 300 times until
        // it happens.
        for (int i = 0; i < 300 && !said.contains("knocked"); i++) {
            said = game.play("bob hit carl");
        }
        has(said, "[carl] Basketball> bob knocked the ball away from carl!");
        has(game.play("carl show"), "helmet: WOOL:4");
        lacks(game.play("carl show"), "SNOW_BALL");
        // carl keeps his gold helmet but loses the ball, and the only item left is a new ball at
        // 110, 64, 0.
        assertEquals("SNOW_BALL:0 x1 'Basketball' lore [c1] at 110.00 64.00 0.00 age 0\n", game.play("items"));
    }
}
