package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The player configuration given to PlayerService.init: named switches such as "TTSMixedMusicMode". */
public class PlayerConfig implements TtsConfig {
    public final Map<String, Boolean> switches = new HashMap<>();

    @Override
    public boolean getBoolean(String key, boolean def) {
        Boolean value = switches.get(key);
        return value == null ? def : value;
    }
}
