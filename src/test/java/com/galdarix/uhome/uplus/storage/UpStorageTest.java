/*
 * Exercises the path-keyed storage through its public interface. It covers typed values under
 * slash-separated paths, sub-node listing, node and data change listeners, and a separate
 * in-memory string store. The first test uses the injected singleton. The other two build their
 * own UpStorageManager on a named SimplePathDatabase file, so the second test can reopen the same
 * file and check what was persisted. Each test still initializes the injection first.
 */
package com.galdarix.uhome.uplus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathDatabase;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpStorageTest {

    @Test
    public void typedNodesSubNodesListenersAndMemoryStrings() {
        // As UPInitKitInjection.initUPStorage starts it
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "_SYBIRD_APP_COMMON_STORAGE_");
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();

        assertTrue(storage.putStringValue("user/name", "alice"));
        assertTrue(storage.updateNode("user/name", "bob"));
        assertEquals("bob", storage.getStringValue("user/name", null));
        // A type mismatch is refused: the node holds a string, so updating it with the integer 3
        // returns false.
        assertFalse(storage.updateNode("user/name", 3));
        assertTrue(storage.putBooleanValue("isGuestMode", true));
        assertTrue(storage.getBooleanValue("isGuestMode", false));
        assertTrue(storage.putLongValue("time", 1234567890123L));
        assertEquals(1234567890123L, storage.getLongValue("time", 0L));
        assertEquals(7, storage.getIntValue("missing", 7));

        List<String> events = new ArrayList<>();
        // The listener sits on the parent count yet is told of events on its children; each event
        // is recorded as action:key, such as append:count/a.
        storage.registerNodeChangeListener("count", (s, action, key) -> events.add(action + ":" + key));
        storage.putIntValue("count/a", 2);
        storage.putIntValue("count/b", 5);
        // a number node holds the sum of its children
        assertEquals(7, storage.getIntValue("count", 0));
        // DESC orders the children by value: b holds 5 and a holds 2, so index 0 is count/b and
        // index 1 carries the value 2.
        List<UpIntegerNode> counts = storage.getIntSubNodes("count", UpOrderedType.DESC);
        assertEquals("count/b", counts.get(0).getName());
        assertEquals(Integer.valueOf(2), counts.get(1).getTypedValue());
        assertTrue(events.contains("append:count/a"));
        // Adding a child is reported twice, as append for the child and as update for the parent
        // whose sum changed.
        assertTrue(events.contains("update:count"));

        events.clear();
        assertTrue(storage.updateNode("count/a", 4));
        // Updating a from 2 to 4 moves the parent's sum from 7 to 9, that is 4 + 5.
        assertEquals(9, storage.getIntValue("count", 0));
        assertTrue(events.contains("update:count/a"));

        storage.putStringValue("user/city", "Qingdao");
        List<UpStringNode> user = storage.getStringSubNodes("user");
        assertEquals(2, user.size());
        // user now has name, added first, and city, added second, yet city is expected at index 0
        // of the two string sub-nodes.
        assertEquals("user/city", user.get(0).getName());

        // Deleting the parent removes its children too, so count/a then gives the default -1, and
        // listeners on count receive delete:count.
        assertTrue(storage.deleteNode("count"));
        assertEquals(-1, storage.getIntValue("count/a", -1));
        assertTrue(events.contains("delete:count"));

        List<String> memoryEvents = new ArrayList<>();
        // Memory strings keep their own listener list and are not stored as nodes, as the final
        // assertion shows by finding no token node.
        storage.registerDataChangeListener("token", (s, action, key) -> memoryEvents.add(action));
        storage.putMemoryString("token", "t1");
        assertEquals("t1", storage.getMemoryString("token", ""));
        storage.deleteMemoryString("token");
        assertEquals("none", storage.getMemoryString("token", "none"));
        // One event comes for the put and one for the delete, and the delete comes second.
        assertEquals(2, memoryEvents.size());
        assertEquals("delete", memoryEvents.get(1));
        assertNull(storage.getStringValue("token", null));
    }

    @Test
    public void deletingANodeKeepsNodesOfOtherNames() {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "_SYBIRD_APP_COMMON_STORAGE_");
        // built as UpStorageInjection builds it, and again as after a restart
        UpStorage storage = new UpStorageManager(new SimplePathDatabase(RuntimeEnvironment.getApplication(), "keep.db", "pw"), true);
        assertTrue(storage.putStringValue("page_1/title", "a"));
        assertTrue(storage.putStringValue("page21/title", "b"));
        assertTrue(storage.putStringValue("PAGE_1/title", "c"));
        // page21/title differs from page_1 only where the underscore is, and PAGE_1/title only in
        // letter case; both must survive the delete.
        assertTrue(storage.deleteNode("page_1"));

        // A second manager on the same file shows the delete reached the database itself, not only
        // state held by the first manager.
        UpStorage restarted = new UpStorageManager(new SimplePathDatabase(RuntimeEnvironment.getApplication(), "keep.db", "pw"), true);
        assertNull(restarted.getStringValue("page_1/title", null));
        assertEquals("b", restarted.getStringValue("page21/title", null));
        assertEquals("c", restarted.getStringValue("PAGE_1/title", null));
    }

    @Test
    public void aListenerMayUnregisterItselfWhenCalled() {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "_SYBIRD_APP_COMMON_STORAGE_");
        UpStorage storage = new UpStorageManager(new SimplePathDatabase(RuntimeEnvironment.getApplication(), "once.db", "pw"), true);
        List<String> events = new ArrayList<>();
        // The array holds the lambdas so each one can refer to itself, which a local variable
        // cannot do inside its own initializer.
        OnDataChangeListener[] once = new OnDataChangeListener[2];
        // Each of these listeners removes itself from inside its own callback, so notification has
        // to cope with the listener list changing while it runs.
        once[0] = (s, action, key) -> s.unregisterNodeChangeListener(key, once[0]);
        once[1] = (s, action, key) -> s.unregisterDataChangeListener(key, once[1]);
        storage.registerNodeChangeListener("flag", once[0]);
        storage.registerNodeChangeListener("flag", (s, action, key) -> events.add(action));
        storage.registerDataChangeListener("flag", once[1]);
        storage.registerDataChangeListener("flag", (s, action, key) -> events.add(action));

        assertTrue(storage.putBooleanValue("flag", true));
        storage.putMemoryString("flag", "on");
        // Exactly two events come from the recording listeners, one node event and one data event;
        // the self-removing listeners before them must not stop or skip those recorders.
        assertEquals(2, events.size());
    }
}
