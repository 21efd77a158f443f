package parser;

/**
 * Reads the assistant's trains answer: the "data" object becomes an instance of the given class.
 */
public class TrainParser extends JsonParser {
}
