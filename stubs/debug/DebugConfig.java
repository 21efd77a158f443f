// Stand-in for the phone maker's UI library debug switch (debug.DebugConfig): off unless a caller turns it on.
package debug;

public class DebugConfig {
    public static boolean debug;
}
