/*
 * Holds one progress reading that SpeedCalculator.addSample records, stamped with the current time
 * in milliseconds.
 */
package unnamed;

class SpeedSample {
    long extraSpeed;
    long offset;
    long speed;
    long timestamp;
}
