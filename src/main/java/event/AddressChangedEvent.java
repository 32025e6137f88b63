/*
 * Carries one boolean set once in the constructor; changed is public and final, so there is no
 * getter.
 */
package event;

/**
 * AddressDetailsActivity saved the shipping address; AddressDialog shows it again.
 */
public class AddressChangedEvent {
    public final boolean changed;

    public AddressChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
