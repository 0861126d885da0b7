/*
 * Sets the LocalStorage singleton's initialized flag by hand to test both sides of the check that
 * guards reads.
 */
package localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /** Reads refuse until the storage is initialized; without the native store a read answers -1. */
    @Test
    public void refusesUntilInitializedThenAnswersNativeError() {
        LocalStorage storage = LocalStorage.InstanceHolder.INSTANCE;
        // The singleton is shared by every test in the JVM, so the flag is set explicitly instead
        // of being assumed.
        storage.initialized = false;
        try {
            storage.getByte("k", "d");
            fail();
        } catch (RuntimeException expected) {
            // not initialized
        }
        storage.initialized = true;
        // With the flag set, the read passes the guard and returns the error value.
        assertEquals(-1, storage.getByte("k", "d"));
    }
}
