/*
 * Holder that carries a callback's request, payload and extras inside a Handler Message.
 */
package voice.interact;

public class CallbackMessage {
    public Object extras;
    public Object payload;
    public Object request;
    public int state = 0;

    public CallbackMessage() {
    }
}
