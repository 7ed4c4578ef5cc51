package applog.api;

import m.o0_2;
import m.q0_2;

/**
 * Passed to requestConfig and removed with removeSettingsListener; each update carries one string.
 */
public interface SettingsListener {
    @m.d_2
    void onUpdate(@o0_2 ConfigUpdate update);

    final class ConfigUpdate {
        /**
         * Final and assigned only in the constructor, so an update never changes after creation.
         */
        @q0_2 public final String value;

        public ConfigUpdate(@q0_2 String value) {
            this.value = value;
        }
    }
}
