// Stand-in for the phone maker's light-effect step queue: holds the steps added to it.
package effect.sequence;

import java.util.ArrayList;
import java.util.List;

public class EffectSequence {
    final List<EffectStep> steps = new ArrayList<>();
}
