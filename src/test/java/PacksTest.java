/*
 * Checks the game's data packs and string tables by calling the game's own loaders by reflection.
 * Each pack must open and yield every entry the game reads. Every string id written literally in
 * the game source, or computed from a known base, must have non-empty text. Table sizes are
 * checked against the highest id each table needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class PacksTest {

    @BeforeClass
    public static void powerOn() {
        Phone.start("target/phone-packs");
        Phone.waitFor("currentScreen", 3);
    }

    /**
     * The game classes live in the MIDlet's class loader, so the class is looaded through it. The
     * null receiver means only static methods can be called. Any failure is rethrown under the
     * method's name.
     */
    private static Object gameCall(String name, Class[] types, Object[] args) {
        try {
            Class game = Phone.midlet().getClass().getClassLoader().loadClass("GameCanvas");
            Method m = game.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    private static void loadData(String pack) {
        gameCall("loadData", new Class[] {String.class, boolean.class}, new Object[] {pack, Boolean.TRUE});
    }

    private static byte[] readEntry(int index) {
        // Passes null for the buffer and returns whatever array the game gives back.
        return (byte[]) gameCall("readEntry", new Class[] {int.class, byte[].class}, new Object[] {new Integer(index), null});
    }

    @Test
    public void everyPackOpensWithAllTheEntriesTheGameReads() {
        String[] packs = {"/d1", "/d2", "/d3", "/d4", "/d5", "/m", "/s1"};
        int[] entries = {16, 6, 7, 7, 10, 11, 15};
        for (int p = 0; p < packs.length; p++) {
            loadData(packs[p]);
            // The reported count must exceed the entries used by at least one. For example, /d1
            // needs dataEntryCount of 17 or more.
            assertTrue(packs[p], Phone.i("dataEntryCount") - 1 >= entries[p]);
            for (int e = 0; e < entries[p]; e++) {
                assertNotNull(packs[p] + " entry " + e, readEntry(e));
            }
        }
        gameCall("closeData", new Class[0], new Object[0]);
    }

    private static String text(int table, int id) {
        return ((String[][]) Phone.o("stringTable"))[table][id];
    }

    @Test
    public void everyStringTheCodeReadsIsThereAndSaysSomething() throws IOException {
        // tables 0 and 3 are loaded for the menus; 1 and 2 come with the match and the career
        loadData("/d3");
        // Table 1 is built from entries 0 and 1 of /d3, and table 2 from entries 5 and 6 of /d4.
        gameCall("loadStrings", new Class[] {int.class, byte[].class, byte[].class}, new Object[] {new Integer(1), readEntry(0), readEntry(1)});
        loadData("/d4");
        gameCall("loadStrings", new Class[] {int.class, byte[].class, byte[].class}, new Object[] {new Integer(2), readEntry(5), readEntry(6)});
        gameCall("closeData", new Class[0], new Object[0]);
        // Lengths are highest id plus one; table 0, for instance, must hold 317 strings.
        int[] highest = {316, 56, 98, 28};
        for (int t = 0; t < 4; t++) {
            assertEquals(highest[t] + 1, ((String[][]) Phone.o("stringTable"))[t].length);
        }

        // The source path is relative, so the test must run from the project root.
        FileInputStream in = new FileInputStream("src/main/java/GameCanvas.java");
        byte[] source = new byte[in.available()];
        in.read(source);
        in.close();
        // Matches only literal calls with a one-digit table and one space after the comma. Ids
        // computed at run time are missed, hence the loops below.
        Matcher m = Pattern.compile("getString\\((\\d), (\\d+)\\)").matcher(new String(source, "ISO-8859-1"));
        int checked = 0;
        while (m.find()) {
            int table = Integer.parseInt(m.group(1)), id = Integer.parseInt(m.group(2));
            assertTrue("string " + table + "/" + id, text(table, id).trim().length() > 0);
            checked++;
        }
        // Guards against the pattern silently matching nothing.
        assertTrue(checked > 100);
        // ids the code computes: the character names, the location names, the help page titles
        for (int n = 0; n < 8; n++) {
            assertTrue(text(0, 30 + n).length() > 0);
        }
        for (int n = 0; n < 5; n++) {
            assertTrue(text(0, 190 + n).length() > 0);
        }
        for (int n = 0; n < 4; n++) {
            assertTrue(text(0, 218 + n).length() > 0);
        }
        // String 27 of table 3 must carry the X.X.X placeholder.
        assertTrue(text(3, 27).indexOf("X.X.X") >= 0);
    }
}
