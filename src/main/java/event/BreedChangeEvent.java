/*
 * Carries two strings set once: the breed's display name and, in breedId, its fci value.
 */
package event;

/**
 * A breed was chosen (name and fci); AddDogActivity and DogChangeActivity take it.
 */
public class BreedChangeEvent {
    public final String breedName;
    public final String breedId;

    public BreedChangeEvent(String breedName, String breedId) {
        this.breedName = breedName;
        this.breedId = breedId;
    }
}
