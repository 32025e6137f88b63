package event;

/**
 * NotEstablishedFragment closed.
 */
public class DialogDismissEvent2 {
    public final boolean flag;

    public DialogDismissEvent2(boolean flag) {
        this.flag = flag;
    }
}
