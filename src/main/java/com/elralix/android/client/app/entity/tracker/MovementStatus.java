/*
 * Lists a tracker's movement states. Each constant supplies its own display string by overriding
 * the abstract getStringId, so a new constant must implement it to compile.
 */
package com.elralix.android.client.app.entity.tracker;

import com.cnaitrack.client.app.R;

public enum MovementStatus {
	moving {
		@Override
		public int getStringId() {
			return R.string.status_moving;
		}
	},
	stopped {
		@Override
		public int getStringId() {
			return R.string.status_stopped;
		}
	},
	parked {
		@Override
		public int getStringId() {
			return R.string.status_parked;
		}
	};

	public abstract int getStringId();
}
