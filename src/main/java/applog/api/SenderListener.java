package applog.api;

import m.o0_2;
import m.q0_2;

import org.json.JSONObject;

/**
 * Every callback carries a long id; onEventDrop alone gets no params.
 */
public interface SenderListener {
    void onEventSend(long id, @o0_2 String event, @q0_2 JSONObject params);

    void onEventDrop(long id, @o0_2 String event);

    void onEventFail(long id, @o0_2 String event, @q0_2 JSONObject params);
}
