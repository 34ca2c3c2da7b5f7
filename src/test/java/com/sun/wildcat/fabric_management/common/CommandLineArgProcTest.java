/*
 * Tests the flag parser CommandLineArgProc against the fabric manager's own flag table, covering
 * flags with and without values, unknown flags followed by stray words, and a flag definition that
 * lacks its dash.
 */
package com.sun.wildcat.fabric_management.common;

import static org.junit.Assert.*;

import com.sun.wildcat.fabric_management.wcfm.FabricManager;

import java.lang.reflect.Field;
import org.junit.Test;

public class CommandLineArgProcTest {

    /**
     * FM_FLAGS is a private static field, so it is read by reflection, and the null target works
     * because the field is static.
     */
    private static String[] fmFlags() throws Exception {
        Field f = FabricManager.class.getDeclaredField("FM_FLAGS");
        f.setAccessible(true);
        return (String[]) f.get(null);
    }

    @Test
    public void parsesFabricManagerFlagsWithAndWithoutValues() throws Exception {
        CommandLineArgProc clp = new CommandLineArgProc(fmFlags(), new String[] {
            "-fname", "fab1", "-init", "-port", "2000", "-nodes", "sc1:a, sc1:b", "-proxy_sim"});
        clp.processArgs();
        assertFalse(clp.hasErrors());
        assertEquals("fab1", clp.getFlagValue("-fname"));
        assertEquals("2000", clp.getFlagValue("-port"));
        assertEquals("sc1:a, sc1:b", clp.getFlagValue("-nodes"));
        assertTrue(clp.flagPresent("-init"));
        // A flag given without a value is present but reports a null value.
        assertNull(clp.getFlagValue("-init"));
        assertTrue(clp.flagPresent("-proxy_sim"));
        assertFalse(clp.flagPresent("-verify"));
    }

    @Test
    public void reportsUnknownFlagsAndStrayValues() throws Exception {
        CommandLineArgProc clp = new CommandLineArgProc(fmFlags(), new String[] {
            "-fname", "fab1", "-bogus", "stray", "-init"});
        clp.processArgs();
        assertTrue(clp.hasErrors());
        // Exactly two errant entries: the unknown flag and the word after it, which is not taken
        // as the flag's value; -init after them is still parsed.
        assertEquals(2, clp.getErrantFlags().size());
        assertTrue(clp.getErrantFlags().contains("-bogus"));
        assertTrue(clp.getErrantFlags().contains("stray"));
        assertTrue(clp.flagPresent("-init"));
    }

    @Test(expected = InvalidFlagException.class)
    public void refusesAFlagDefinitionWithoutDash() throws Exception {
        // The definition "fname" lacks the leading dash, so the constructor itself throws, before
        // processArgs is ever called.
        new CommandLineArgProc(new String[] {"-port", "fname"}, new String[0]);
    }
}
