/*
 * Single-method source of the A/B version, so callers can supply it as a lambda.
 */
package applog.experiment;

/**
 * Supplies the A/B version string that getAbVersion returns.
 */
public interface ExperimentProvider {
    String getAbVersion();
}
