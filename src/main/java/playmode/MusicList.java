package playmode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The play queue together with its play mode. In shuffle mode it also keeps a shuffled play
 * order, so "next" and "previous" walk that order instead of the queue order. Items are compared
 * by identity, so the same entry keeps its place in both orders.
 */
public class MusicList<T> {
    /** Plays the queue once, in order, and stops after the last item. */
    public static final int MODE_ORDER = 0;
    /** Plays the queue in order and starts over after the last item. */
    public static final int MODE_LOOP_ALL = 1;
    /** Repeats the current item. */
    public static final int MODE_LOOP_ONE = 2;
    /** Plays the queue in a shuffled order and reshuffles after the last item. */
    public static final int MODE_SHUFFLE = 3;

    private final List<T> items = new ArrayList<>();
    private final List<T> shuffled = new ArrayList<>();
    private final Random random = new Random();
    private int mode;

    public MusicList(int mode) {
        this.mode = isValidMode(mode) ? mode : MODE_LOOP_ALL;
    }

    public static boolean isValidMode(int mode) {
        return mode >= MODE_ORDER && mode <= MODE_SHUFFLE;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Switching into shuffle builds a new shuffled order that starts with {@code current}, so
     * the playing item stays where it is and everything else follows in random order.
     */
    public void setMode(int mode, T current) {
        if (!isValidMode(mode) || this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (mode == MODE_SHUFFLE) {
            reshuffle(current);
        }
    }

    public boolean isShuffle() {
        return mode == MODE_SHUFFLE;
    }

    /** A copy of the items in shuffled play order. */
    public List<T> getShuffledList() {
        return new ArrayList<>(shuffled);
    }

    /** A read-only view of the items in queue order. */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int indexOf(T item) {
        return indexOfIdentity(items, item);
    }

    /** Replaces all items and builds a new shuffled order that starts with {@code current}. */
    public void setItems(List<T> list, T current) {
        items.clear();
        items.addAll(list);
        reshuffle(current);
    }

    /**
     * Inserts at {@code index} of the queue order. In the shuffled order the new items go at
     * random places after {@code current}, so they are all still ahead in this round.
     */
    public void addAll(int index, List<T> list, T current) {
        items.addAll(Math.max(0, Math.min(index, items.size())), list);
        int start = indexOfIdentity(shuffled, current) + 1;
        for (T item : list) {
            int pos = start + random.nextInt(shuffled.size() - start + 1);
            shuffled.add(pos, item);
        }
    }

    /** Inserts right after {@code current} in both orders, so the items play next in any mode. */
    public void addAfter(T current, List<T> list) {
        int queuePos = indexOfIdentity(items, current) + 1;
        items.addAll(queuePos, list);
        int shufflePos = indexOfIdentity(shuffled, current) + 1;
        shuffled.addAll(shufflePos, list);
    }

    public T remove(int index) {
        T item = items.remove(index);
        int pos = indexOfIdentity(shuffled, item);
        if (pos >= 0) {
            shuffled.remove(pos);
        }
        return item;
    }

    /** Puts {@code item} in place of the item at {@code index}, in both orders. */
    public void set(int index, T item) {
        T old = items.set(index, item);
        int pos = indexOfIdentity(shuffled, old);
        if (pos >= 0) {
            shuffled.set(pos, item);
        }
    }

    /** Swaps two queue positions; the shuffled order is left alone. */
    public void swap(int from, int to) {
        Collections.swap(items, from, to);
    }

    public void clear() {
        items.clear();
        shuffled.clear();
    }

    /**
     * The queue index to play after {@code index}, or -1 when playback should stop.
     *
     * @param fromUser true for the "next" button, which always moves on (also in loop-one mode
     *                 and past the end in order mode); false when a track has finished
     */
    public int nextIndex(int index, boolean fromUser) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        switch (mode) {
            case MODE_LOOP_ONE:
                if (!fromUser) {
                    return Math.max(index, 0);
                }
                return (index + 1) % size;
            case MODE_SHUFFLE: {
                int pos = indexOfIdentity(shuffled, get(index));
                if (pos + 1 >= shuffled.size()) {
                    // A new round starts with a fresh order, which must not repeat the last item
                    // straight away.
                    T last = get(index);
                    reshuffle(null);
                    if (shuffled.size() > 1 && shuffled.get(0) == last) {
                        Collections.swap(shuffled, 0, 1 + random.nextInt(shuffled.size() - 1));
                    }
                    return indexOfIdentity(items, shuffled.get(0));
                }
                return indexOfIdentity(items, shuffled.get(pos + 1));
            }
            case MODE_ORDER:
                if (index + 1 >= size) {
                    return fromUser ? 0 : -1;
                }
                return index + 1;
            default:
                return (index + 1) % size;
        }
    }

    /** The queue index to play before {@code index}; it wraps round at the start. */
    public int previousIndex(int index) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (mode == MODE_SHUFFLE) {
            int pos = indexOfIdentity(shuffled, get(index));
            int prev = pos <= 0 ? shuffled.size() - 1 : pos - 1;
            return indexOfIdentity(items, shuffled.get(prev));
        }
        return index <= 0 ? size - 1 : index - 1;
    }

    private void reshuffle(T first) {
        shuffled.clear();
        shuffled.addAll(items);
        Collections.shuffle(shuffled, random);
        int pos = indexOfIdentity(shuffled, first);
        if (pos > 0) {
            shuffled.remove(pos);
            shuffled.add(0, first);
        }
    }

    private static <T> int indexOfIdentity(List<T> list, T item) {
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
