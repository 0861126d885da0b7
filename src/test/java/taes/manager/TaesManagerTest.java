/*
 * Registers lambdas for a test-local api interface on the TaesManager singleton. It checks that
 * the first registration is kept and that an object not implementing the interface is refused.
 */
package taes.manager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tencent.wecar.base.AbstractApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaesManagerTest {

    /**
     * AbstractApi has a single no-argument method, so a lambda can be registered as a Greeting.
     */
    public interface Greeting extends AbstractApi {
    }

    /**
     * Modules register their api once; the first registration wins and a non-api object is
     * refused.
     */
    @Test
    public void firstRegisteredApiIsServedAndNonApiIsRefused() {
        TaesManager manager = TaesManager.getInstance();
        // A script that is not there is only logged; it also sets up the manager's log.
        manager.loadScript(RuntimeEnvironment.getApplication(), "no_such_script.xml");

        Greeting first = () -> "1";
        manager.registerApi(Greeting.class, first);
        // The cast makes the lambda a Greeting; it is ignored because Greeting is already
        // registered.
        manager.registerApi(Greeting.class, (Greeting) () -> "2");
        assertSame(first, manager.getApi(Greeting.class));

        try {
            // A String is not a Greeting, so registerApi throws.
            manager.registerApi(Greeting.class, "not an api");
            fail();
        } catch (RuntimeException expected) {
            // refused
        }
    }
}
