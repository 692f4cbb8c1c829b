/*
 * A single-method callback that receives the MainActivity instance.
 */
package nz.co.drasadex.engine.view;

public interface MainActivityListener {
    void onActivityReady(MainActivity activity);
}
