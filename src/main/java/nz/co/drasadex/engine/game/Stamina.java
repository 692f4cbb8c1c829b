/*
 * Limits play to five moves at a time, refilled three hours after running out unless unlimited is
 * set.
 */
package nz.co.drasadex.engine.game;

public class Stamina {
    private int remaining = 5;
    private long resetTime;
    private boolean unlimited = false;

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setResetTime(long resetTime) {
        this.resetTime = resetTime;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public void consume() {
        // The timer starts only when the count hits exactly zero: five calls take it from 5 to 0
        // and set the reset to now plus 10,800,000 ms.
        if (--remaining == 0) {
            this.resetTime = System.currentTimeMillis() + (3 * 60 * 60 * 1000);
        }
    }

    public long getResetTime() {
        return this.resetTime;
    }

    public boolean canPlay() {
        // Once the reset time passes, the count refills to five and the timer clears.
        if (remaining <= 0 && !this.unlimited) {
            if (System.currentTimeMillis() > resetTime) {
                this.resetTime = 0;
                this.remaining = 5;

                return true;
            } else {
                return false;

            }
        }
        return true;
    }
}
