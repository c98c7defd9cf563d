/* Stand-in for the LevelPlay ad SDK, which no registry here serves: no ad service, no fill. */
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
