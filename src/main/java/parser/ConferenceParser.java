package parser;

/**
 * Reads the assistant's meetings answer: the "data" object becomes an instance of the given class.
 */
public class ConferenceParser extends JsonParser {
}
