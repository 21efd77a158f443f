package accessibility;

/**
 * Interface for providing accessibility description text.
 */
public interface DescriptionProvider {
    /**
     * Get the description text that should be announced by screen readers.
     * 
     * @return The description text
     */
    String getDescription();
}
