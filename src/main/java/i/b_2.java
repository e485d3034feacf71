package i;

import runtime.reflection.impl.NullChecks;

/**
 * A three-part version packed into one int j, so ordering, equality and hashing all use a single
 * number.
 */
@SuppressWarnings("ALL")
public final class b_2 implements Comparable<b_2> {
    public static final b_2 n;
    public final int j;
    public final int k;
    public final int l;
    public final int m;

    static {
        n = new b_2(1, 3, 21);
    }

    public b_2(int k, int l, int m) {
        boolean inRange;
        this.k = k;
        this.l = l;
        this.m = m;
        // Each part must be between 0 and 255. Larger parts would overlap in the packed value and
        // break the ordering.
        if (0 <= this.k && this.k < 256 && 0 <= this.l && this.l < 256 && 0 <= this.m) {
            boolean lastInRange = this.m < 256;
            inRange = lastInRange;
        } else {
            inRange  =false;
        }

        if (inRange) {
            // Each part takes 8 bits. For example, 1.3.21 packs to 65536 + 768 + 21 = 66325.
            this.j = (this.k << 16) + (this.l << 8) + this.m;
        } else {
            String message = "Version components are out of range: " + this.k + '.' + this.l + '.' + this.m;

            throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public int compareTo(b_2 other) {
        if (other != null) {
            // j lies between 0 and 16777215, so this subtraction cannot overflow.
            return this.j - other.j;
        } else {
            NullChecks.checkParameterIsNotNull("other");
            throw null;
        }
    }

    public boolean equals(Object other) {
        boolean same = true;
        b_2 version;
        if (this == other) {
            return true;
        } else {
            version = (b_2)(other instanceof b_2 ? (b_2)other : null);
            if (version != null) {
                boolean result;
                if (j != (version).j) {
                    result = false;
                } else {
                    result = same;
                }


                return result;
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        return this.j;
    }


    public String toString() {
        return this.k + "." + this.l + "." + this.m;
    }
}
