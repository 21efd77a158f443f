// Stand-in for the phone maker's light-effect animation step; the maker's animator can't run here.
package effect.sequence;

public class EffectStep {
}
