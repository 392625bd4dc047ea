package diff;

/**
 * Names how a differ compares list items (kind 7: download entries). Lists are swapped whole, so
 * nothing is compared.
 */
public class ItemDiff {
    public final int kind;

    public ItemDiff(int kind) {
        this.kind = kind;
    }
}
