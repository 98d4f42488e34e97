package selection;

/**
 * An entry of a list the user can select from. Screens are told through
 * BMusicActivity.onItemChanged when one changes.
 */
public interface SelectableItem {
}
