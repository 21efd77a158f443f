// Stand-in for the phone maker's light-effect configuration: the maker's light effects are off on
// this host.
package common;

public final class EffectConfig {
    private static final EffectConfig INSTANCE = new EffectConfig();

    private EffectConfig() {
    }

    public static EffectConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
