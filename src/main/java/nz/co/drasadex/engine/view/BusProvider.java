package nz.co.drasadex.engine.view;

import com.squareup.otto.Bus;

/**
 * Simple Bus provider interface.
 */
public interface BusProvider {

    /**
     * Implemented by MainActivity, which returns the bus it creates in its constructor.
     */
    Bus getBus();
}
