package unnamed;

/**
 * One progress report; addSample puts the same instance into both queues.
 */
class SpeedSample {
    long rate;
    long offset;
    long size;
    long timestamp;
}
