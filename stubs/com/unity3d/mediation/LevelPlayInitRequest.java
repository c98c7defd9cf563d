/* Stand-in for the LevelPlay ad SDK, which no registry here serves: no ad service, no fill. */
package com.unity3d.mediation;

import java.util.List;

public final class LevelPlayInitRequest {
	public final String appKey;
	public final List<LevelPlay.AdFormat> legacyAdFormats;

	LevelPlayInitRequest(Builder builder) {
		appKey = builder.appKey;
		legacyAdFormats = builder.legacyAdFormats;
	}

	public static final class Builder {
		final String appKey;
		List<LevelPlay.AdFormat> legacyAdFormats;

		public Builder(String appKey) {
			this.appKey = appKey;
		}

		public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> legacyAdFormats) {
			this.legacyAdFormats = legacyAdFormats;
			return this;
		}

		public LevelPlayInitRequest build() {
			return new LevelPlayInitRequest(this);
		}
	}
}
