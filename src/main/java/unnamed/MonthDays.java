package unnamed;

public final class MonthDays {

    public final int[] daysPerMonth;

    public MonthDays() {
        daysPerMonth = new int[] {
            31, 28, 31, 30, 31, 30,
            31, 31, 30, 31, 30, 31
        };
    }

    /**
     * Index 0 to 11, starting at January. February is always 28. Any other index throws.
     */
    public final int getDaysInMonth(int monthIndex) {
        return daysPerMonth[monthIndex];
    }


    // maps the key masks of the digit keys 0..9 to their digit, -1 otherwise
    public static int keyMaskToDigit(int keyMask) {
        // -1 is returned for 0, for combined masks and for any other value. 32 is the 0-key mask
        // from GameEngine.keyCodeToMask.
        int value;
        switch (keyMask) {
            case 32:  value = 0; break;
            case 64:  value = 1; break;
            case 128: value = 2; break;
            case 256: value = 3; break;
            case 512: value = 4; break;
            case 1024: value = 5; break;
            case 2048: value = 6; break;
            case 4096: value = 7; break;
            case 8192: value = 8; break;
            case 16384: value = 9; break;
            default:
                return -1;
        }
        return value;
    }
}
