package nz.co.drasadex.engine.view.events;

/** Tells the screens whether the premium upgrade is owned. */
public class UpgradeStatusEvent {
    private final boolean upgraded;

    public UpgradeStatusEvent(boolean upgraded) {
        this.upgraded = upgraded;
    }

    public boolean isUpgraded() {
        return upgraded;
    }
}
