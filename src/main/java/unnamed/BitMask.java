/*
 * Builds a long mask by adding up a table of powers of two over an inclusive index range.
 */
package unnamed;

public final class BitMask
{
    private static final long[] POWERS = new long[32];

    public long value = 0;

    static
    {
        POWERS[0] = 0;
        for (int i = 1; i < POWERS.length; i++)
        {
            POWERS[i] = (int) Math.pow(2, i - 1);
        }
    }

    /**
     * Entry i holds 2^(i-1) and entry 0 is zero, so fromBit=1, toBit=3 gives 1+2+4=7.
     */
    public BitMask(int fromBit, int toBit)
    {
        for (int i = fromBit; i <= toBit; i++)
        {
            this.value += POWERS[i];
        }
    }
}
