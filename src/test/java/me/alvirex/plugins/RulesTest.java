package me.alvirex.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the jobs rest on: mob ranges, shop slots across pages, the note's value
 */
public class RulesTest {
    @TempDir
    File folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.type("join Steve");
    }

    @Test
    void rangesPayEveryValueFromMinToMaxAndAReversedRangeNothing() throws Exception {
        Set<Integer> paid = new TreeSet<>();
        Matcher coins = Pattern.compile("\\+(\\d+) Mobcoins").matcher("");
        for (int i = 0; i < 100; i++) {
            coins.reset(console.type("kill Steve zombie"));
            assertTrue(coins.find());
            paid.add(Integer.parseInt(coins.group(1)));
        }
        assertEquals("[1, 2, 3]", paid.toString());

        console.edit("gathering.yml", "mobs.zombie", "5-2");
        console.type("/reloadmb");
        String balance = console.type("Steve /mobcoins bal");
        assertEquals("", console.type("kill Steve zombie"));
        assertEquals(balance, console.type("Steve /mobcoins bal"));
    }

    @Test
    void shopIndicesFillTwoRowsOfSevenAPage() throws Exception {
        String[] materials = {"dirt", "stone", "gold_ingot", "diamond", "diamond_sword"};
        int[] indices = {6, 7, 13, 14, 21};
        for (int i = 0; i < indices.length; i++) {
            console.stock("main", indices[i], materials[i], 0);
        }
        String first = console.type("Steve /mobcoins shop", "inv Steve");
        assertTrue(first.contains("16: DIRT") && first.contains("19: STONE") && first.contains("25: GOLD_INGOT"), first);
        String second = console.type("click Steve 35", "inv Steve");
        assertTrue(second.contains("main Page 2\n") && second.contains("10: DIAMOND ") && second.contains("19: DIAMOND_SWORD"), second);

        console.type("click Steve 19");
        assertTrue(console.type("inv Steve").contains("inventory\n  0: DIAMOND_SWORD x1\n"));
    }

    @Test
    void aThousandCoinNoteRedeemsAThousand() {
        console.type("/mobcoins set Steve 1234", "Steve /mobcoins withdraw 1000");
        assertTrue(console.type("inv Steve").contains("[1,000 Mobcoins]"));
        assertEquals("[Steve] Steve has 1234 Mobcoins.\n", console.type("use Steve", "Steve /mobcoins bal"));
    }
}
