/*
 * Immutable major.minor.patch version whose three parts must each be 0 to 255. The constructor
 * packs them into one int field j, and compareTo, equals and hashCode use only j. CURRENT is
 * 1.3.21.
 */
package i;

import runtime.reflection.impl.NullChecks;

@SuppressWarnings("ALL")
public final class KotlinVersion implements Comparable<KotlinVersion> {
    public static final KotlinVersion CURRENT;
    public final int j;
    public final int major;
    public final int minor;
    public final int patch;

    static {
        CURRENT = new KotlinVersion(1, 3, 21);
    }

    public KotlinVersion(int major, int minor, int patch) {
        boolean inRange;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        if (0 <= this.major && this.major < 256 && 0 <= this.minor && this.minor < 256 && 0 <= this.patch) {
            inRange = this.patch < 256;
        } else {
            inRange = false;
        }

        if (inRange) {
            // Each part takes one byte: 1.3.21 gives 65536 + 768 + 21 = 66325. The packing is
            // one-to-one within range, so equal j means equal parts.
            this.j = (this.major << 16) + (this.minor << 8) + this.patch;
        } else {
            String message = "Version components are out of range: " + this.major + '.' + this.minor + '.' + this.patch;

            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public int compareTo(KotlinVersion other) {
        if (other != null) {
            // Both values are below 2^24, so the subtraction cannot overflow and its sign follows
            // the component order.
            return this.j - other.j;
        } else {
            NullChecks.checkParameterIsNotNull("other");
            // If the null check returns, throw null raises a NullPointerException.
            throw null;
        }
    }

    public boolean equals(Object other) {
        KotlinVersion version;
        if (this == other) {
            return true;
        } else {
            version = other instanceof KotlinVersion ? (KotlinVersion)other : null;
            if (version != null) {
                boolean result;
                if (j != (version).j) {
                    result = false;
                } else {
                    result = true;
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
        return this.major + "." + this.minor + "." + this.patch;
    }
}
