// Stand-in for the phone maker's smear library tuning of the circle-search smear on devices without AI
// support (the class SmearParamsFactory reads for that case): its tuning values are looks that this host
// doesn't draw, so it holds none, and SmearParamsFactory reports it as it does any class without them.
package smear;

public class CircleSearchAltSmearParams {
}
