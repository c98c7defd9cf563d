/*
 * Carries a mode-0 outcome; only the success flag is stored.
 */
package app.interstitial;

public final class CheckResult
{
    public final boolean success;
    
    public CheckResult(final int code, final String message, final boolean success) {
        this.success = success;
    }
}
