// Stand-in for materialshowcaseview's ShowcaseConfig: settings a sequence applies to each of its items.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay = -1;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
