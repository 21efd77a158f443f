package expressparser;

import parser.JsonParser;

/**
 * Reads the assistant's parcels answer: the "data" object becomes an instance of the given class.
 */
public class ExpressParser extends JsonParser {
}
