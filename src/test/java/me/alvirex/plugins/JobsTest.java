/*
 * Drives the plug-in through typed console lines and checks both what it prints and what it writes
 * to its YAML files. start gives each test a new folder and a freshly loaded plug-in, so no files
 * or balances carry over between tests. Console.stock sets up a shop item in three steps: the
 * display command, a price edit and a reload. Most checks compare printed text exactly, so
 * changing a message, its colour codes or its trailing newline breaks them. The last three tests
 * check the rules behind the commands: zombie payout ranges, where shop indices land across pages,
 * and a note's value.
 */
package me.alvirex.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.alvirex.plugins.events.MobcoinsCommandEditEvent;
import me.alvirex.plugins.events.MobcoinsObtainEvent;
import me.alvirex.plugins.events.MobcoinsShopPurchaseEvent;
import me.alvirex.plugins.events.MobcoinsUpdateEvent;
import me.alvirex.plugins.objects.MobcoinShop;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of the plug-in, typed at the stand-in console, then the rules that the jobs rest on
 */
public class JobsTest {
    /**
     * Kept so a test can load a second Console on the same folder, as
     * enableCopiesTheFilesOnceAndAnswers does to check that existing files survive a new enable.
     */
    File folder;
    Console console;

    /** A new folder under target/, left there: the plug-in's autosave timers may still write to it after a test. */
    @BeforeEach
    void start() throws Exception {
        // createTempDirectory throws if target/ does not exist, so the tests must run from the
        // folder that holds target/.
        folder = Files.createTempDirectory(Paths.get("target"), "server").toFile();
        console = new Console(folder);
    }

    /**
     * Reads the UUID that balances.yml keeps under names.<lower-case name>, or null if that name
     * was never written.
     */
    private String uuid(String name) {
        return console.yml("balances.yml").getString("names." + name);
    }

    @Test
    void enableCopiesTheFilesOnceAndAnswers() throws Exception {
        // All four files must exist right after the Console constructor enables the plug-in,
        // before any command is typed.
        for (String name : new String[]{"config.yml", "balances.yml", "gathering.yml", "shop.yml"}) {
            assertTrue(new File(console.dataFolder, name).exists(), name);
        }
        assertTrue(console.type("/reloadmb").contains("[console] Reloaded configurations."));
        assertTrue(console.type("join Steve", "Steve /mobcoins shop main", "inv Steve").contains("[inv] main Page 1"));

        console.edit("config.yml", "helpMessage", "kept");
        // If enable copied the defaults over existing files, the edit above would be lost and
        // /mobcoins would print the default help instead of kept.
        console = new Console(folder);
        assertEquals("[console] kept\n", console.type("/mobcoins"));
    }

    @Test
    void joinLoadsTheBalanceAndQuitWritesIt() {
        // Join alone makes a 0 balance and writes the name with a 36-character UUID into
        // balances.yml.
        assertTrue(console.type("join Steve", "Steve /mobcoins bal").contains("Steve has 0 Mobcoins."));
        assertEquals(36, uuid("steve").length());
        // After the quit the file holds 7 under the UUID, and the next join reads it back.
        console.type("/mobcoins set Steve 7", "quit Steve");
        assertEquals(7, console.yml("balances.yml").getInt("balances." + uuid("steve")));
        assertTrue(console.type("join Steve", "Steve /mobcoins bal").contains("Steve has 7 Mobcoins."));
    }

    @Test
    void killingAListedMobPays() throws Exception {
        console.type("join Steve");
        // A skeleton pays a fixed 2, printed as old -> new balance (0 -> 2). A cow pays nothing,
        // and "-" makes a kill with no player, which pays nothing either.
        assertEquals("[Steve] +2 Mobcoins for the skeleton: 0 -> 2\n", console.type("kill Steve skeleton"));
        assertEquals("", console.type("kill Steve cow", "kill - skeleton"));
        // With obtaining off after a reload, kills print nothing and the 2 already earned stays.
        console.edit("config.yml", "obtaining", false);
        console.type("/reloadmb");
        assertEquals("", console.type("kill Steve skeleton"));
        assertTrue(console.type("Steve /mobcoins bal").contains("Steve has 2 Mobcoins."));
    }

    @Test
    void helpAnswersWithTheHelpMessage() {
        // Each & and the character after it are dropped, because the printed line has its colour
        // codes removed.
        String help = console.yml("config.yml").getString("helpMessage").replaceAll("&.", "");
        assertEquals("[console] " + help + "\n", console.type("/mobcoins"));
        assertEquals("[Steve] " + help + "\n", console.type("join Steve", "Steve /mobcoins help"));
    }

    @Test
    void ownBalanceIsForPlayers() throws Exception {
        assertEquals("[Steve] Steve has 0 Mobcoins.\n", console.type("join Steve", "Steve /mobcoins bal"));
        // The console has no balance of its own, so bal without a name is refused.
        assertEquals("[console] This command can only be executed by players.\n", console.type("/mobcoins bal"));
        console.edit("config.yml", "getYourBalance", false);
        console.type("/reloadmb");
        // With getYourBalance off, bal prints nothing at all.
        assertEquals("", console.type("Steve /mobcoins bal"));
    }

    @Test
    void anotherBalanceNeedsThePermission() {
        // Alex is made op because an op passes every permission check, including mobcoins.admin.
        console.type("join Steve", "join Alex", "op Alex", "/mobcoins set Steve 4");
        assertEquals("[Alex] Steve has 4 Mobcoins.\n", console.type("Alex /mobcoins bal Steve"));
        // After Steve quits, bal Steve still answers with the 5 written at the quit.
        console.type("/mobcoins set Steve 5", "quit Steve");
        assertEquals("[Alex] Steve has 5 Mobcoins.\n", console.type("Alex /mobcoins bal Steve"));
        assertEquals("[Alex] Nobody has never played here.\n", console.type("Alex /mobcoins bal Nobody"));
        // Steve is not op, so asking for another player's balance is refused, and the reply names
        // the permission.
        assertEquals("[Steve] Sorry Steve, that needs mobcoins.admin.\n", console.type("join Steve", "Steve /mobcoins bal Alex"));
    }

    @Test
    void setReplacesTheBalance() {
        console.type("join Steve");
        assertEquals("[console] Steve now has 50 Mobcoins.\n", console.type("/mobcoins set Steve 50"));
        assertTrue(console.type("Steve /mobcoins bal").contains("has 50"));
        // A missing amount gives the usage line rather than an error.
        assertEquals("[console] Usage: /mobcoins set [player] [amount]\n", console.type("/mobcoins set Steve"));
    }

    @Test
    void updateAddsToTheBalance() {
        console.type("join Steve", "/mobcoins set Steve 50");
        // update adds a signed amount: 50 - 5 = 45, then + 2 gives the 47 checked below.
        assertEquals("[console] Steve got -5 Mobcoins.\n", console.type("/mobcoins update Steve -5"));
        assertTrue(console.type("/mobcoins update Steve 2", "Steve /mobcoins bal").contains("has 47"));
    }

    @Test
    void withdrawGivesANote() {
        // Withdrawing 1000 from 1500 leaves 500 and gives a PAPER note whose lore shows the value
        // with a thousands comma. Asking for 501 with only 500 left is then refused.
        console.type("join Steve", "/mobcoins set Steve 1500");
        assertEquals("[Steve] You withdrew a note of 1000 Mobcoins.\n", console.type("Steve /mobcoins withdraw 1000"));
        String inventory = console.type("inv Steve", "Steve /mobcoins bal");
        assertTrue(inventory.contains("0: PAPER x1 \"Mobcoin Note\" [1,000 Mobcoins]"), inventory);
        assertTrue(inventory.contains("has 500"));
        assertEquals("[Steve] Not enough money.\n", console.type("Steve /mobcoins withdraw 501"));
    }

    @Test
    void rightClickRedeemsOneNote() {
        // 40 coins become two 20-coin notes, leaving a balance of 0.
        console.type("join Steve", "/mobcoins set Steve 40", "Steve /mobcoins withdraw 20", "Steve /mobcoins withdraw 20");
        // A use on a chest redeems nothing. Had it redeemed, the stone use below would leave no
        // paper and 40 coins. That stone use redeems one note (20, one PAPER left), and the use in
        // the air redeems the last (40, empty inventory).
        console.type("use Steve chest");
        assertTrue(console.type("use Steve stone", "inv Steve", "Steve /mobcoins bal").matches("(?s).*PAPER x1.*has 20 .*"));
        assertTrue(console.type("use Steve", "inv Steve", "Steve /mobcoins bal").endsWith("inventory\n[Steve] Steve has 40 Mobcoins.\n"));
    }

    @Test
    void createMakesAShop() {
        assertEquals("[console] Created shop weapons.\n", console.type("/mobcoins create weapons"));
        // create gives the new shop the mobcoins.user permission and a permissionMessage.
        assertEquals("mobcoins.user", console.yml("shop.yml").getString("weapons.permission"));
        assertTrue(console.yml("shop.yml").contains("weapons.permissionMessage"));
        assertTrue(console.type("join Steve", "Steve /mobcoins shop weapons", "inv Steve").contains("weapons Page 1"));
    }

    @Test
    void displayPutsTheHeldItemInTheShop() {
        // hold puts 2 diamonds in the held slot. display 3 main then saves that stack under
        // main.a3, with price 0 and the [give] command.
        console.type("join Alex", "op Alex", "hold Alex diamond 2");
        assertEquals("[Alex] Put your item in slot 3 of main.\n", console.type("Alex /mobcoins display 3 main"));
        assertEquals("DIAMOND x2", console.yml("shop.yml").getItemStack("main.a3.item").toString());
        assertEquals(0, console.yml("shop.yml").getInt("main.a3.price"));
        assertEquals(Arrays.asList("[give]"), console.yml("shop.yml").getStringList("main.a3.commands"));
        // Index 3 shows at slot 13 after the reload, because the first row of items starts at slot
        // 10.
        assertTrue(console.type("/reloadmb", "Alex /mobcoins shop", "inv Alex").contains("13: DIAMOND x2 [Price: 0 Mobcoins]"));
    }

    @Test
    void removeTakesTheItemOut() throws Exception {
        console.stock("main", 3, "diamond", 0);
        assertEquals("[Admin] Took slot 3 out of main.\n", console.type("Admin /mobcoins remove 3 main"));
        assertFalse(console.yml("shop.yml").contains("main.a3"));
        // Removing main.a3 and reloading leaves slot 13 without the diamond.
        assertFalse(console.type("/reloadmb", "Admin /mobcoins shop", "inv Admin").contains("13: DIAMOND"));
    }

    @Test
    void shopOpensItsFirstPage() throws Exception {
        console.stock("main", 0, "diamond", 5);
        String page = console.type("join Steve", "Steve /mobcoins shop", "inv Steve");
        // Page 1 is framed in glass panes, slots 0 and 17 among them, and index 0 sits at slot 10.
        assertTrue(page.contains("[inv] main Page 1\n  0: STAINED_GLASS_PANE x1 \" \""), page);
        assertTrue(page.contains("  10: DIAMOND x1 [Price: 5 Mobcoins]\n  17: STAINED_GLASS_PANE"));
        // mobcoins.vip is not a default permission and Steve is not op, so the shop turns him
        // away.
        console.edit("shop.yml", "main.permission", "mobcoins.vip");
        console.type("/reloadmb");
        assertEquals("[Steve] This shop is not for you, Steve\n", console.type("Steve /mobcoins shop main"));
    }

    @Test
    void clickingAnItemBuysIt() throws Exception {
        console.stock("main", 0, "diamond", 10);
        // [give] hands over the shown item. The other line is dispatched with [player] replaced by
        // the buyer, and because say belongs to no plug-in, the server prints it as "console ran".
        console.edit("shop.yml", "main.a0.commands", Arrays.asList("[give]", "say [player] bought"));
        console.type("/reloadmb", "join Steve", "Steve /mobcoins shop");
        // With 0 coins, the 10-coin item is refused.
        assertEquals("[Steve] That costs 10 Mobcoins; you have 0.\n", console.type("click Steve 10"));
        console.type("/mobcoins set Steve 12");
        // 12 - 10 leaves the 2 checked below.
        assertEquals("[Steve] Bought for 10 Mobcoins, Steve.\n[console ran] say Steve bought\n", console.type("click Steve 10"));
        String after = console.type("inv Steve", "Steve /mobcoins bal");
        // Slot 10 still shows the diamond, so the plug-in cancelled the click; an uncancelled
        // click would have emptied the slot. A copy of the diamond lands in inventory slot 0.
        assertTrue(after.contains("10: DIAMOND") && after.contains("0: DIAMOND x1\n") && after.contains("has 2 "), after);
        console.edit("config.yml", "purchasing", false);
        console.type("/reloadmb", "/mobcoins set Steve 12", "Steve /mobcoins shop");
        // With purchasing off, even a player who can pay gets no reply.
        assertEquals("", console.type("click Steve 10"));
    }

    @Test
    void slotsThirtyFiveAndTwentySevenTurnPages() throws Exception {
        console.stock("main", 0, "diamond", 1);
        // Index 14 is the first on page 2, so page 1 gets a next button at 35 and page 2 a back
        // button at 27.
        console.stock("main", 14, "stone", 1);
        console.type("join Steve", "Steve /mobcoins shop");
        assertTrue(console.type("click Steve 35", "inv Steve").contains("main Page 2\n"));
        assertTrue(console.type("click Steve 27", "inv Steve").contains("main Page 1\n"));

        // Deleting a14 through the shop object and rebuilding it leaves one page, so slot 35 no
        // longer shows the WOOL button.
        MobcoinShop.getShop("main").saveToShop("a14", null);
        MobcoinShop.getShop("main").initializeShop();
        assertFalse(console.type("Steve /mobcoins shop", "inv Steve").contains("35: WOOL"));
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        console.edit("config.yml", "rldmbSave", false);
        console.type("/reloadmb");
        // Set as the string "7", which after the reload makes skeletons pay 7.
        console.edit("gathering.yml", "mobs.skeleton", "7");
        console.edit("config.yml", "helpMessage", "new help");
        // A shop key holding a plain value still opens as an empty shop named tools.
        console.edit("shop.yml", "tools", "empty");
        console.type("join Steve");
        // Steve is not op, so he cannot reload.
        assertEquals("[Steve] You do not have permission to execute this command.\n", console.type("Steve /reloadmb"));
        console.type("/reloadmb");
        assertTrue(console.type("kill Steve skeleton").contains("+7"));
        assertEquals("[console] new help\n", console.type("/mobcoins"));
        assertTrue(console.type("Steve /mobcoins shop tools", "inv Steve").contains("tools Page 1"));
    }

    @Test
    void reloadSaveWritesTheBalances() {
        console.type("join Steve", "/mobcoins set Steve 9");
        // reloadmb save writes balances while the player is still online, without waiting for a
        // quit.
        assertEquals("[console] Saved balances.\n", console.type("/reloadmb save"));
        assertEquals(9, console.yml("balances.yml").getInt("balances." + uuid("steve")));
    }

    @Test
    void autoSaveWritesTheBalances() throws Exception {
        // Picked up by the reload below. The loop then polls up to 100 times at 50 ms each (about
        // 5 seconds) until the file holds 9.
        console.edit("config.yml", "AutoSaveTimer", 50);
        console.type("join Steve");
        String path = "balances." + uuid("steve");
        console.type("/reloadmb", "/mobcoins set Steve 9");
        int saved = 0;
        for (int i = 0; i < 100 && saved != 9; i++) {
            Thread.sleep(50);
            try {
                saved = console.yml("balances.yml").getInt(path);
            } catch (RuntimeException partlyWritten) {
                // read while the timer was writing it
            }
        }
        assertEquals(9, saved);

        // After onDisable, the set to 4 must not reach the file within 300 ms, so it still holds
        // 9.
        console.plugin.onDisable();
        Thread.sleep(100);
        console.type("/mobcoins set Steve 4");
        Thread.sleep(300);
        assertEquals(9, console.yml("balances.yml").getInt(path));
    }

    /** Another plug-in's listener that sees and cancels every balance change */
    public static class Canceller implements Listener {
        /**
         * Events in the order they were called. Cancelling each one means no change reaches the
         * balance.
         */
        final List<MobcoinsUpdateEvent> seen = new ArrayList<>();

        @EventHandler
        public void onUpdate(MobcoinsUpdateEvent event) {
            seen.add(event);
            event.setCancelled(true);
        }
    }

    @Test
    void cancelledEventsLeaveTheBalance() throws Exception {
        console.stock("main", 0, "diamond", 5);
        console.type("join Steve", "/mobcoins set Steve 7", "Steve /mobcoins shop");
        Canceller canceller = new Canceller();
        // Registered only after the setup, so exactly the three changes typed below are seen.
        Bukkit.getServer().getPluginManager().registerEvents(canceller, console.plugin);
        // A kill, the purchase of the 5-coin diamond at slot 10, and a set to 3. Each is
        // cancelled, so the balance stays 7.
        console.type("kill Steve skeleton", "click Steve 10", "/mobcoins set Steve 3");

        assertEquals(3, canceller.seen.size());
        MobcoinsObtainEvent obtain = (MobcoinsObtainEvent) canceller.seen.get(0);
        MobcoinsShopPurchaseEvent purchase = (MobcoinsShopPurchaseEvent) canceller.seen.get(1);
        MobcoinsCommandEditEvent edit = (MobcoinsCommandEditEvent) canceller.seen.get(2);
        // Obtain: +2 from 7. Purchase: -5, the item's price negated. Set: 3 - 7 = -4, and this
        // event carries the name in lower case, unlike the purchase event.
        assertEquals("2 7 Steve SKELETON", obtain.getMobcoinsChangeValue() + " " + obtain.getOldMobcoinBalance() + " "
                + obtain.getPlayer().getName() + " " + obtain.getCreatureKilled().getType());
        assertEquals("-5 7 5 Steve", purchase.getMobcoinsChangeValue() + " " + purchase.getOldMobcoinBalance() + " "
                + purchase.getShopItem().getPrice() + " " + purchase.getUpdatedPlayerName());
        assertEquals("-4 7 steve console", edit.getMobcoinsChangeValue() + " " + edit.getOldMobcoinBalance() + " "
                + edit.getUpdatedPlayerName() + " " + edit.getSender().getName());
        // The kill and the command both resolve to the same UUID.
        assertEquals(obtain.getUpdatedPlayerUuid(), edit.getUpdatedPlayerUuid());
        assertTrue(console.type("Steve /mobcoins bal").contains("Steve has 7 Mobcoins."));
    }

    // The rules that the jobs rest on: mob ranges, shop slots across pages, the note's value

    @Test
    void rangesPayEveryValueFromMinToMaxAndAReversedRangeNothing() throws Exception {
        console.type("join Steve");
        Set<Integer> paid = new TreeSet<>();
        Matcher coins = Pattern.compile("\\+(\\d+) Mobcoins").matcher("");
        // 100 zombie kills must pay each of 1, 2 and 3 and nothing else. If each value is equally
        // likely, the chance of missing one is about 3 × (2/3)^100, roughly 1e-17.
        for (int i = 0; i < 100; i++) {
            coins.reset(console.type("kill Steve zombie"));
            assertTrue(coins.find());
            paid.add(Integer.parseInt(coins.group(1)));
        }
        assertEquals("[1, 2, 3]", paid.toString());

        // A reversed range 5-2 pays nothing and prints nothing, so the balance is unchanged.
        console.edit("gathering.yml", "mobs.zombie", "5-2");
        console.type("/reloadmb");
        String balance = console.type("Steve /mobcoins bal");
        assertEquals("", console.type("kill Steve zombie"));
        assertEquals(balance, console.type("Steve /mobcoins bal"));
    }

    @Test
    void shopIndicesFillTwoRowsOfSevenAPage() throws Exception {
        console.type("join Steve");
        String[] materials = {"dirt", "stone", "gold_ingot", "diamond", "diamond_sword"};
        // Seven items per row and two rows per page put index i on page i/14 + 1 at slot 10 +
        // (i%14)/7*9 + i%7. So 6 → 16, 7 → 19, 13 → 25, and 14 and 21 land on page 2 at 10 and 19.
        int[] indices = {6, 7, 13, 14, 21};
        for (int i = 0; i < indices.length; i++) {
            console.stock("main", indices[i], materials[i], 0);
        }
        String first = console.type("Steve /mobcoins shop", "inv Steve");
        assertTrue(first.contains("16: DIRT") && first.contains("19: STONE") && first.contains("25: GOLD_INGOT"), first);
        String second = console.type("click Steve 35", "inv Steve");
        assertTrue(second.contains("main Page 2\n") && second.contains("10: DIAMOND ") && second.contains("19: DIAMOND_SWORD"), second);

        // At price 0 the sword is bought straight into inventory slot 0.
        console.type("click Steve 19");
        assertTrue(console.type("inv Steve").contains("inventory\n  0: DIAMOND_SWORD x1\n"));
    }

    @Test
    void aThousandCoinNoteRedeemsAThousand() {
        // 1234 - 1000 leaves 234, and redeeming the note must add back exactly 1000 (234 + 1000 =
        // 1234), whatever the comma in its lore.
        console.type("join Steve", "/mobcoins set Steve 1234", "Steve /mobcoins withdraw 1000");
        assertTrue(console.type("inv Steve").contains("[1,000 Mobcoins]"));
        assertEquals("[Steve] Steve has 1234 Mobcoins.\n", console.type("use Steve", "Steve /mobcoins bal"));
    }
}
