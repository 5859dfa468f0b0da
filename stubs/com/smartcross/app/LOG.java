/*
 * Stand-in for the smartcross library's log switch, which no registry serves: it keeps the switch.
 */
package com.smartcross.app;

public class LOG {
	public static boolean sLogSwitch;

	public static class Builder {
		public Builder setLogSwitch(boolean logSwitch) {
			sLogSwitch = logSwitch;
			return this;
		}
	}
}
