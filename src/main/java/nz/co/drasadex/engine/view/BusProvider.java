package nz.co.drasadex.engine.view;

import com.a.a.b;

/**
 * Simple Bus provider interface.
 */
public interface BusProvider {

    /**
     * Implemented by MainActivity, which returns the bus it creates in its constructor.
     */
    b getBus();
}
