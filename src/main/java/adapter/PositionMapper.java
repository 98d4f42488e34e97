package adapter;

/**
 * Converts between positions in a data list and positions in an adapter that puts extra rows
 * (headers, ads) between the data rows.
 */
public interface PositionMapper {

    /**
     * Adapter position of the data item at dataPosition. Negative values pass through.
     */
    int toAdapterPosition(int dataPosition);

    /**
     * Data position shown at adapterPosition.
     */
    int toDataPosition(int adapterPosition);
}
