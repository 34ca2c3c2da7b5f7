/*
 * Checks Node's static helpers that split and join the name:domain key, Node equality as
 * List.indexOf sees it, and the mapping from chassis numbers to type constants.
 */
package com.sun.wildcat.fabric_management.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NodeKeysTest {

    @Test
    public void splitsAndJoinsScNameAndDomain() {
        assertEquals("sc1", Node.getSCName("sc1:a"));
        assertEquals("a", Node.getSCDomain("sc1:a"));
        assertEquals("sw1", Node.getSCName("sw1:"));
        // A missing, empty or literal "null" domain after the name all read as null.
        assertNull(Node.getSCDomain("sw1:"));
        assertNull(Node.getSCDomain("sw1"));
        assertNull(Node.getSCDomain("sw1:null"));
        assertEquals("sc1:a", Node.concatSCNameDomain("sc1", "a"));
        assertEquals("sw1", Node.concatSCNameDomain("sw1", null));
        // Joining with a null or empty domain gives the bare name, with no trailing colon.
        assertEquals("sw1", Node.concatSCNameDomain("sw1", ""));
        assertEquals("sc1:b", new Node("sc1", "b").getSCNameAndDomain());
    }

    @Test
    public void nodesMatchOnNameAndDomainIgnoringCase() {
        List members = new ArrayList();
        members.add(new Node(false, true, "sc1", "a"));
        members.add(new Node(false, true, "sw1", null));
        assertEquals(0, members.indexOf(new Node("SC1", "A")));
        // An empty or literal "null" domain matches a stored null domain, but a null domain does
        // not match sc1:a.
        assertEquals(1, members.indexOf(new Node("sw1", "")));
        assertEquals(1, members.indexOf(new Node("sw1", "null")));
        assertEquals(-1, members.indexOf(new Node("sc1", "b")));
        assertEquals(-1, members.indexOf(new Node("sc1", null)));
    }

    @Test
    public void chassisNamesMapToTypes() {
        Node node = new Node("sw1", null);
        node.setType(Node.mapChassisString(7));
        assertSame(Node.WCIX_SWITCH, node.getType());
        assertEquals(7, node.getChassisType());
        node.setType(Node.mapChassisString(1));
        assertSame(Node.S72, node.getType());
        node.setType(Node.mapChassisString(42));
        // A chassis number with no mapping falls to UNKNOWN.
        assertSame(Node.UNKNOWN, node.getType());
    }
}
