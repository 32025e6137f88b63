/*
 * Checks how ResultSubscriber routes envelope codes by recording its calls. onSuccess and
 * handleFailure add to seen, and LoginTimeoutEvent posts reach posted through onEvent, because the
 * test registers itself on the default EventBus. Registering before each test and unregistering
 * after it keeps posts from other tests out.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.staffy.walkthedog.model.BaseModel.Result;

import de.greenrobot.event.EventBus;
import event.LoginTimeoutEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultSubscriberTest {
    private final List<Object> posted = new ArrayList<>();

    /**
     * EventBus 2 finds this method by its onEvent name and calls it on the posting thread, so
     * posted is filled before the asserts that follow.
     */
    public void onEvent(LoginTimeoutEvent e) {
        posted.add(e);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static Result<String> parse(String json) {
        // The anonymous TypeToken keeps the generic type, so data parses as a String.
        return new Gson().fromJson(json, new TypeToken<Result<String>>() {}.getType());
    }

    @Test
    public void envelopeCodesPickSuccessFailureOrLogin() {
        final List<String> seen = new ArrayList<>();
        ResultSubscriber<String> subscriber = new ResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                seen.add("ok:" + data);
            }

            @Override
            public void handleFailure(String code, String msg) {
                seen.add(code + ":" + msg);
                // Calling super keeps the base handling, which is what posts the login event for
                // code 101.
                super.handleFailure(code, msg);
            }
        };
        subscriber.onNext(parse("{\"code\":\"100\",\"msg\":\"\",\"data\":\"w1\"}"));
        subscriber.onNext(parse("{\"code\":\"30004\",\"msg\":\"no walk\"}"));
        // A success and a 30004 failure post nothing; only 101 adds the event.
        assertTrue(posted.isEmpty());
        subscriber.onNext(parse("{\"code\":\"101\",\"msg\":\"login\"}"));
        assertEquals("[ok:w1, 30004:no walk, 101:login]", seen.toString());
        assertEquals(1, posted.size());
        assertTrue(((LoginTimeoutEvent) posted.get(0)).timeout);
    }
}
