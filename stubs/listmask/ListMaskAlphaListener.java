// Stand-in for the phone maker's UI library part ListMaskAlphaListener.
package listmask;

public class ListMaskAlphaListener {
}
