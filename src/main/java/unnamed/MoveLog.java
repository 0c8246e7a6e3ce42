package unnamed;

/**
 * The move log of one table. The view draws both dice with frame getSize() while they roll, so the
 * value changes on every call and the dice seem to tumble.
 */
public final class MoveLog {
    private int counter;

    public final int getSize() {
        counter = (counter + 1 + Utils.rollDie()) % 6;
        return counter;
    }
}
