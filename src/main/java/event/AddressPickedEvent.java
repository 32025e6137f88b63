/*
 * Carries the picked region as one string, set once and read from the public final field.
 */
package event;

/**
 * A region was picked for the shipping address; AddressDetailsActivity shows it.
 */
public class AddressPickedEvent {
    public final String address;

    public AddressPickedEvent(String address) {
        this.address = address;
    }
}
