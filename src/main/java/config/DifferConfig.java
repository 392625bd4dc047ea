/*
 * Bundles what a list differ is built with: an executor for background work, an int kind, and the
 * ItemDiff that names how items compare.
 */
package config;

import java.util.concurrent.ExecutorService;

import diff.ItemDiff;

/**
 * A differ's background executor and item comparison.
 */
public class DifferConfig {
    public final ExecutorService backgroundExecutor;
    public final int kind;
    public final ItemDiff diff;

    public DifferConfig(ExecutorService backgroundExecutor, int kind, ItemDiff diff) {
        this.backgroundExecutor = backgroundExecutor;
        this.kind = kind;
        this.diff = diff;
    }
}
