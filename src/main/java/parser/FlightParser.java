package parser;

/**
 * Reads the assistant's flights answer: the "data" object becomes an instance of the given class.
 */
public class FlightParser extends JsonParser {
}
